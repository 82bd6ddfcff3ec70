/*
 * Groups user report categories in a nested enum; the outer enum has no constants, and each
 * category carries a string id.
 */
package com.mivovik.chat.hoda.bean.enums.common;

public enum HodaViolationCateEnum {
    ;

    public enum User {
        PORNOGRAPHY("1"),
        VIOLENCE("2"),
        VERBAL_ATTACK("3"),
        FRAUD("4"),
        OTHER("5");

        private final String cateId;

        User(String cateId) {
            this.cateId = cateId;
        }

        public String getCateId() {
            return cateId;
        }
    }
}
