/*
 * Empty: it declares no fields or methods.
 */
package com.mivovik.chat.hoda.bean.country;

public class HodaCountryBean {
}
