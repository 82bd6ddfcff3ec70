/*
 * Declares nothing, so every instance is interchangeable with any other.
 */
package com.mivovik.chat.hoda.bean.common;

public class HodaFooterTipsBean {
}
