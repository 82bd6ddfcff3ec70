/*
 * Carries only the listener type that hears the chosen country, given as an index plus its bean.
 */
package app.client.main.core.adapter.country;

import com.mivovik.chat.hoda.bean.country.HodaCountryBean;

/**
 * Country choice of the home screen.
 */
public class CountryPicker {

    public interface CountryListener {
        void onCountrySelected(int selectCountry, HodaCountryBean bean);
    }
}
