/*
 * Weapon is one instance of a WeaponDefinition, named by its own id. It tracks whether it is
 * firing and how much time has passed since firing began. startFiring resets the clock, update
 * adds time only while firing, and stopFiring freezes the clock until the next start.
 */
package com.lantevan.framework.entities;

public class Weapon {

    private WeaponDefinition weaponDefinition;
    private String id;
    private boolean isFiring;
    private long elapsedTime;

    public Weapon(WeaponDefinition weaponDefinition, String id) {
        setWeaponDefinition(weaponDefinition);
        setId(id);
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    /**
     * Each start resets elapsed time to 0, so time from an earlier burst is discarded.
     */
    public void startFiring() {
        setIsFiring(true);
        setElapsedTime(0);
    }

    public void update(long timeSinceLastUpdate) {
        if(isFiring()) {
            incrementElapsedTime(timeSinceLastUpdate);
        }
    }

    /**
     * Elapsed time is kept as it was until the next startFiring.
     */
    public void stopFiring() {
        setIsFiring(false);
    }

    private boolean isFiring() {
        return isFiring;
    }

    private void setIsFiring(boolean isFiring) {
        this.isFiring = isFiring;
    }

    private void incrementElapsedTime(long by) {
        setElapsedTime(getElapsedTime() + by);
    }

    private long getElapsedTime() {
        return elapsedTime;
    }

    private void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    private WeaponDefinition getWeaponDefinition() {
        return weaponDefinition;
    }

    private void setWeaponDefinition(WeaponDefinition weaponDefinition) {
        this.weaponDefinition = weaponDefinition;
    }

}
