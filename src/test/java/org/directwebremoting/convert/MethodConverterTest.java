/*
 * Converts a Person into JavaScript with DefaultConverterManager, using String, Integer and
 * Boolean converters plus a MethodConverter registered for Person. The assertions check that
 * results of the public no-argument methods appear in the generated script under their property
 * names. They also check that an excluded property and a method that takes an argument do not
 * appear.
 */
package org.directwebremoting.convert;

import junit.framework.TestCase;

import org.directwebremoting.dwrp.DefaultConverterManager;
import org.directwebremoting.extend.OutboundContext;
import org.directwebremoting.extend.OutboundVariable;

public class MethodConverterTest extends TestCase {

    /**
     * Expected output: name from getName, active from isActive, and age from age, which has no
     * prefix. getSecret is excluded and throws if called, and getNote takes an argument, so
     * neither should appear.
     */
    public static class Person {
        public String getName() {
            return "bob";
        }

        public Boolean isActive() {
            return Boolean.TRUE;
        }

        public Integer age() {
            return Integer.valueOf(30);
        }

        public String getSecret() {
            throw new IllegalStateException("hidden");
        }

        public String getNote(String key) {
            return key;
        }
    }

    public void testConvertsTheResultsOfPublicNoArgumentMethods() throws Exception {
        DefaultConverterManager manager = new DefaultConverterManager();
        manager.addConverter("java.lang.String", new StringConverter());
        manager.addConverter("java.lang.Integer", new PrimitiveConverter());
        manager.addConverter("java.lang.Boolean", new PrimitiveConverter());
        MethodConverter converter = new MethodConverter();
        // secret is the property name derived from getSecret; the assertions expect neither that
        // name nor the text of its exception in the output.
        converter.setExclude("secret");
        converter.setConverterManager(manager);
        // The converter looks up converters for each property value through the manager set on it,
        // so String, Integer and Boolean converters must already be registered there.
        manager.addConverter(Person.class.getName(), converter);
        OutboundVariable ov = manager.convertOutbound(new Person(), new OutboundContext());
        // Joining the declare, build and assign code gives the whole generated script, wherever
        // the converter placed each property.
        String js = ov.getDeclareCode() + ov.getBuildCode() + ov.getAssignCode();
        assertTrue(js, js.contains("active:true") && js.contains("age:30") && js.contains("name:\"bob\""));
        assertFalse(js, js.contains("secret") || js.contains("hidden") || js.contains("note"));
    }
}
