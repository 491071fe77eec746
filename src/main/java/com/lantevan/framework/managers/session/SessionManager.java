/*
 * Holds a per-game key/value session in an AttributeSet created empty at construction. getInt and
 * increment delegate to it by key, and getSession hands out that same set. Its setUp, tearDown and
 * update hooks do nothing.
 */
package com.lantevan.framework.managers.session;

import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.Manager;
import com.lantevan.framework.utils.AttributeSet;

public class SessionManager extends Manager {
   
    private AttributeSet session;

    public SessionManager(KeenGame game) {
        super(game);
        session = new AttributeSet(); 
    }
    
    public void setUp() {
    }
    
    public void tearDown() {
    }
    
    public void update() {
    }
    
    public int getInt(String key) {
        return getSession().getInt(key);
    }
    
    public void increment(String key) {
        getSession().increment(key);
    }

    public AttributeSet getSession() {
        return session;
    }

    private void setSession(AttributeSet session) {
        this.session = session;
    }

    
}
