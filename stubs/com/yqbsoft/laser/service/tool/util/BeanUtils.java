// Stand-in for the maker's laser library (not served by any registry), handing on to Spring's BeanWrapper.
package com.yqbsoft.laser.service.tool.util;

import java.beans.PropertyDescriptor;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanUtils {

    /** Copies every non-null readable property of orig onto dest, where dest can write it. */
    public static void copyAllPropertysNotNull(Object dest, Object orig) {
        BeanWrapper from = new BeanWrapperImpl(orig);
        BeanWrapper to = new BeanWrapperImpl(dest);
        for (PropertyDescriptor property : from.getPropertyDescriptors()) {
            Object value = property.getReadMethod() == null ? null : from.getPropertyValue(property.getName());
            if (value != null && to.isWritableProperty(property.getName())) {
                to.setPropertyValue(property.getName(), value);
            }
        }
    }
}
