/*
 * WeaponDefinition is a template holding an id and a list of emitter definitions, which starts
 * empty. createInstance builds Weapons that keep a reference back to this definition, so several
 * instances can share it.
 */
package com.lantevan.framework.entities;

import java.util.ArrayList;

public class WeaponDefinition {

    private ArrayList<EmitterDefinition> emitterDefinitions;
    private String id;

    public WeaponDefinition(String id) {
        setId(id);
        setEmitterDefinitions(new ArrayList<EmitterDefinition>());
    }

    /**
     * The given id names the new Weapon and is kept apart from the definition's own id.
     */
    public Weapon createInstance(String id) {
        return new Weapon(this, id);
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    private ArrayList<EmitterDefinition> getEmitterDefinitions() {
        return emitterDefinitions;
    }

    private void setEmitterDefinitions(ArrayList<EmitterDefinition> emitterDefinitions) {
        this.emitterDefinitions = emitterDefinitions;
    }

}
