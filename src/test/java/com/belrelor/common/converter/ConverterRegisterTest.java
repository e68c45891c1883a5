/*
 * Checks the converters that ConverterRegister installs into BeanUtils' global ConvertUtils
 * registry. Several input date patterns must parse, while output always comes back as "yyyy-MM-dd
 * HH:mm:ss". Timestamp properties must hold the same instant as Date ones, and locales must
 * round-trip. A second test runs separate DateConverter instances on four threads at once to catch
 * shared parsing state.
 */
package com.belrelor.common.converter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtils;

public class ConverterRegisterTest extends TestCase {

    /**
     * A plain bean whose properties BeanUtils fills from strings through the registered
     * converters.
     */
    public static class Bean {
        private Date date;
        private Timestamp time;
        private Locale locale;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public Timestamp getTime() {
            return time;
        }

        public void setTime(Timestamp time) {
            this.time = time;
        }

        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }
    }

    public void testBeanUtilsConvertsTextBothWays() throws Exception {
        // Registration changes process-wide state, so later tests in the same JVM see these
        // converters too.
        ConverterRegister.registerConverters();
        Bean bean = new Bean();
        BeanUtils.setProperty(bean, "date", "2008/01/02");
        assertEquals("2008-01-02 00:00:00", BeanUtils.getProperty(bean, "date"));
        BeanUtils.setProperty(bean, "date", "2008-01-02 10:30:00");
        // The expected value is built with the default time zone, as the converter's result is.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2008-01-02 10:30"), bean.getDate());
        BeanUtils.setProperty(bean, "time", "2008.01.02 10:30:00");
        // The dotted pattern goes into a Timestamp property and must give the same instant as the
        // dashed Date above.
        assertEquals(bean.getDate().getTime(), bean.getTime().getTime());
        assertEquals("2008-01-02 10:30:00", BeanUtils.getProperty(bean, "time"));
        BeanUtils.setProperty(bean, "locale", "zh-cn");
        assertEquals(new Locale("zh", "CN"), bean.getLocale());
        // Output is lower case with a hyphen, matching the input form.
        assertEquals("zh-cn", BeanUtils.getProperty(bean, "locale"));
        try {
            // A text that no pattern fits must raise ConversionException.
            ConvertUtils.convert("2008 Jan 2", Date.class);
            fail("no pattern fits");
        } catch (ConversionException expected) {
        }
    }

    public void testDateConverterOnSeveralThreadsAtOnce() throws Exception {
        final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Each thread gets its own text: thread 0 uses "2008-01-01 10:30:00", thread 3 uses
            // "2008-01-04 10:33:00".
            final String text = "2008-01-0" + (t + 1) + " 10:3" + t + ":00";
            threads[t] = new Thread() {
                public void run() {
                    DateConverter converter = new DateConverter();
                    try {
                        for (int i = 0; i < 2000; i++) {
                            assertEquals(text, converter.convertToString(converter.convert(Date.class, text)));
                        }
                    } catch (Throwable e) {
                        // Failures are collected because an AssertionError inside another thread
                        // would not fail the test by itself.
                        failures.add(e);
                    }
                }
            };
            threads[t].start();
        }
        for (Thread thread : threads) thread.join();
        assertEquals(Collections.emptyList(), failures);
    }
}
