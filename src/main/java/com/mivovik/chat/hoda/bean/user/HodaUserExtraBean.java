/*
 * Has no fields or methods, so its instances carry no data.
 */
package com.mivovik.chat.hoda.bean.user;

public class HodaUserExtraBean {
}
