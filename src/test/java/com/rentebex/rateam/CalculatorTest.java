/*
 * Calculator tab of Home as a user uses it: the keypad, the chosen company's rates from the
 * local server, the best offer, company/currency/rate type pickers and the flip; then the keypad's
 * input rules.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.views.activity.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CalculatorTest extends AppTestBase {
    private View calculator;

    @Test
    public void convertsWithTheChosenCompanysRate() {
        open();
        press("100");
        assertEquals("100", text(R.id.iHaveTextView));
        // Ararat Valley Bank buys cash USD at 386.
        assertEquals("38,600.00", text(R.id.iWantTextView));
        assertEquals("Masis Savings Bank", text(R.id.bestOfferCompanyTextView));
        click(R.id.bestOfferLayout);
        assertEquals("Masis Savings Bank", text(R.id.companyNameTextView));
        assertEquals("38,700.00", text(R.id.iWantTextView));
        click(R.id.companyLayout);
        RatesTest.pick("Sevan Credit Bank");
        assertEquals("38,550.00", text(R.id.iWantTextView));
        click(R.id.rateTypeTextView);
        RatesTest.pick("Non-cash");
        assertEquals("38,650.00", text(R.id.iWantTextView));
        click(R.id.fromCurrencyLayout);
        RatesTest.pick("EUR");
        assertEquals("41,900.00", text(R.id.iWantTextView));
        click(R.id.flipImageView);
        // 100 AMD buys 100 / 425 EUR at Sevan's non-cash sell rate.
        assertEquals("AMD", text(R.id.fromCurrencyRateTextView));
        assertEquals("0.24", text(R.id.iWantTextView));
        click(R.id.companyTypeTextView);
        RatesTest.pick("Exchange point");
        idleUntil(() -> text(R.id.companyNameTextView).equals("Kaskad Exchange"));
        assertEquals("Retail", text(R.id.rateTypeTextView));
        // Kaskad Exchange sells EUR retail at 423.
        assertEquals("0.24", text(R.id.iWantTextView));
    }

    @Test
    public void keypadInputRules() {
        // A digit typed before the company list has loaded is converted once it has.
        start();
        press("5");
        open();
        assertEquals("1,930.00", text(R.id.iWantTextView));
        click(R.id._cButton);
        press("01234");
        assertEquals("1,234", text(R.id.iHaveTextView));
        click(R.id.backspaceImageButton);
        assertEquals("123", text(R.id.iHaveTextView));
        press("4567890123456");
        assertEquals("123,456,789,012", text(R.id.iHaveTextView));
        click(R.id._cButton);
        assertEquals("", text(R.id.iHaveTextView));
        assertEquals("", text(R.id.iWantTextView));
        // Typing what I want gives what I have: 772 AMD for USD bought at 386.
        click(R.id.iWantTextView);
        press("772");
        assertEquals("2.00", text(R.id.iHaveTextView));
        // Holding backspace deletes a character every 100 ms.
        View backspace = calculator.findViewById(R.id.backspaceImageButton);
        backspace.setPressed(true);
        backspace.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        backspace.setPressed(false);
        assertEquals("7", text(R.id.iWantTextView));
    }

    private void start() {
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 2)).setup().get();
        calculator = home.getPagerAdapter().getItem(2).getView();
    }

    /** The calculator page of a started Home, once its list has loaded. */
    private void open() {
        if (calculator == null) {
            start();
        }
        // The selected page loads its list a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> text(R.id.companyNameTextView).equals("Ararat Valley Bank"));
    }

    private void press(String digits) {
        for (char digit : digits.toCharArray()) {
            click(calculator.getResources().getIdentifier("_" + digit + "Button", "id", calculator.getContext().getPackageName()));
        }
    }

    private void click(int id) {
        calculator.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) calculator.findViewById(id)).getText().toString();
    }
}
