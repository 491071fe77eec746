/*
 * Holds the values the caller sets on an event. getData returns AttributeSet.copy of this set
 * rather than the set itself.
 */
package com.lantevan.framework.managers.data;

import com.lantevan.framework.utils.AttributeSet;

public class ValueSet extends AttributeSet
{
    public AttributeSet getData()
    {
        return AttributeSet.copy(this);
    }
}
