package com.belrelor.common.converter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtils;

public class ConverterRegisterTest extends TestCase {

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
        ConverterRegister.registerConverters();
        Bean bean = new Bean();
        BeanUtils.setProperty(bean, "date", "2008/01/02");
        assertEquals("2008-01-02 00:00:00", BeanUtils.getProperty(bean, "date"));
        BeanUtils.setProperty(bean, "date", "2008-01-02 10:30:00");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2008-01-02 10:30"), bean.getDate());
        BeanUtils.setProperty(bean, "time", "2008.01.02 10:30:00");
        assertEquals(bean.getDate().getTime(), bean.getTime().getTime());
        assertEquals("2008-01-02 10:30:00", BeanUtils.getProperty(bean, "time"));
        BeanUtils.setProperty(bean, "locale", "zh-cn");
        assertEquals(new Locale("zh", "CN"), bean.getLocale());
        assertEquals("zh-cn", BeanUtils.getProperty(bean, "locale"));
        try {
            ConvertUtils.convert("2008 Jan 2", Date.class);
            fail("no pattern fits");
        } catch (ConversionException expected) {
        }
    }
}
