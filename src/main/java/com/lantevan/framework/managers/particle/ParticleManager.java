/*
 * Pools particles, ages them each frame and draws them with textures loaded lazily by type name.
 * createParticle takes a particle from the unused list, or makes one, moves it to the used list
 * and configures it. update adds the time manager's elapsed time to each used particle and moves
 * dead ones back to the unused list. draw renders every used particle centred on its position with
 * its interpolated colour and flips y into screen space. Textures are cached per type until reset
 * frees them through the asset manager.
 */
package com.lantevan.framework.managers.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.managers.asset.AssetManager;
import com.lantevan.framework.managers.asset.TextureAsset;
import com.lantevan.framework.managers.time.TimeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParticleManager {

    private AssetManager assetManager;
    private TimeManager timeManager;
    /**
     * Live particles, the only ones update and draw visit.
     */
    private ArrayList<Particle> usedParticles;
    /**
     * Pool of recycled particles; it grows only when empty at fetch time.
     */
    private ArrayList<Particle> unusedParticles;
    /**
     * Textures keyed by particle type, each acquired from the asset manager once and freed in
     * reset.
     */
    private HashMap<String,TextureAsset> textureAssets;
    private int screenSizeY;
    private Color drawColor;


    public ParticleManager(AssetManager assetManager, TimeManager timeManager, int screenSizeY) {
        this.assetManager = assetManager;
        this.timeManager = timeManager;
        this.screenSizeY = screenSizeY;

        this.usedParticles = new ArrayList<Particle>();
        this.unusedParticles = new ArrayList<Particle>();
        this.textureAssets = new HashMap<String, TextureAsset> ();

        drawColor =  new Color(1f,1f,1f,1f);
    }

     private AssetManager getAssetManager() {
        return assetManager;
    }

    private void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    private long getElapsedTime() {
        // With no time manager, particles never age, so only those with a life of zero or less
        // die.
        return ( getTimeManager() == null ) ? 0 : getTimeManager().getElapsedTime();
    }

    private TimeManager getTimeManager() {
        return timeManager;
    }

    private void setTimeManager(TimeManager timeManager) {
        this.timeManager = timeManager;
    }
    private Texture getTexture(Particle particle) {
        // The first draw of a type loads its texture; later draws reuse the cached entry.
        if(!containsTextureAsset(particle.getType())) {
            createTextureAsset(particle.getType());
        }
        return getTextureAsset(particle.getType()).getTexture();
    }

    private void createTextureAsset(String type) {
        TextureAsset textureAsset = getAssetManager().getTexture(type);
        getTextureAssets().put(type, textureAsset);
    }

    private void destroyTextureAsset(String type) {
        getAssetManager().freeTexture(type);
        getTextureAssets().remove(type);
    }

    private boolean containsTextureAsset(String type) {
        return getTextureAssets().containsKey(type);
    }

    private TextureAsset getTextureAsset(String type) {
        return getTextureAssets().get(type);
    }

    private HashMap<String, TextureAsset> getTextureAssets() {
        return textureAssets;
    }

    private int getScreenSizeY() {
        return screenSizeY;
    }

    private void setScreenSizeY(int screenSizeY) {
        this.screenSizeY = screenSizeY;
    }

    /**
     * Leaves RGB white from reset and sets only the begin and end alpha.
     */
    public Particle createParticle(String type, long life, int beginPositionX, int beginPositionY, int beginSizeX, int beginSizeY, float beginAlpha, int endPositionX, int endPositionY, int endSizeX, int endSizeY, float endAlpha) {
        Particle particle = fetchParticle();
        particle.setType(type);
        particle.setLife(life);
        particle.setBeginPositionX(beginPositionX);
        particle.setBeginPositionY(beginPositionY);
        particle.setBeginSizeX(beginSizeX);
        particle.setBeginSizeY(beginSizeY);
        particle.setBeginAlpha(beginAlpha);
        particle.setEndPositionX(endPositionX);
        particle.setEndPositionY(endPositionY);
        particle.setEndSizeX(endSizeX);
        particle.setEndSizeY(endSizeY);
        particle.setEndAlpha(endAlpha);
        return particle;
    }

     public Particle createParticle(String type, long life, int beginPositionX, int beginPositionY, int beginSizeX, int beginSizeY, Color beginColor, int endPositionX, int endPositionY, int endSizeX, int endSizeY, float endAlpha) {
        Particle particle = fetchParticle();
        particle.setType(type);
        particle.setLife(life);
        particle.setBeginPositionX(beginPositionX);
        particle.setBeginPositionY(beginPositionY);
        particle.setBeginSizeX(beginSizeX);
        particle.setBeginSizeY(beginSizeY);
        particle.setBeginColor(beginColor);
        particle.setEndPositionX(endPositionX);
        particle.setEndPositionY(endPositionY);
        particle.setEndSizeX(endSizeX);
        particle.setEndSizeY(endSizeY);
        // The end RGB is copied from beginColor and the next line replaces only the alpha, so over
        // the particle's life only the alpha changes.
        particle.setEndColor(beginColor);
        particle.setEndAlpha(endAlpha);
        return particle;
    }

    /**
     * Both colours are given in full, so the alpha values come from the colours themselves.
     */
    public Particle createParticle(String type, long life, int beginPositionX, int beginPositionY, int beginSizeX, int beginSizeY, Color beginColor, int endPositionX, int endPositionY, int endSizeX, int endSizeY, Color endColor) {
        Particle particle = fetchParticle();
        particle.setType(type);
        particle.setLife(life);
        particle.setBeginPositionX(beginPositionX);
        particle.setBeginPositionY(beginPositionY);
        particle.setBeginSizeX(beginSizeX);
        particle.setBeginSizeY(beginSizeY);
        particle.setBeginColor(beginColor);
        particle.setEndPositionX(endPositionX);
        particle.setEndPositionY(endPositionY);
        particle.setEndSizeX(endSizeX);
        particle.setEndSizeY(endSizeY);
        particle.setEndColor(endColor);
        return particle;
    }

    private void destroyParticle(Particle particle) {
        // Removal searches the used list for this particle and shifts later entries down one
        // index.
        getUsedParticles().remove(particle);
        getUnusedParticles().add(particle);
    }

    private Particle fetchParticle() {
        if ( getUnusedParticles().isEmpty() ) {
            getUnusedParticles().add(new Particle()) ;
        }

        // The particle is reset after it moves to the used list, so a recycled one starts at zero
        // elapsed time with white colours.
        Particle particle = getUnusedParticles().get(0);
        getUnusedParticles().remove(particle);
        getUsedParticles().add(particle);
        particle.reset();
        return particle;
    }

    private ArrayList<Particle> getUsedParticles() {
        return usedParticles;
    }

    private void setUsedParticles(ArrayList<Particle> usedParticles) {
        this.usedParticles = usedParticles;
    }

    private ArrayList<Particle> getUnusedParticles() {
        return unusedParticles;
    }

    private void setUnusedParticles(ArrayList<Particle> unusedParticles) {
        this.unusedParticles = unusedParticles;
    }

    private Color getDrawColor() {
        return drawColor;
    }

    private void setDrawColor(Color drawColor) {
        this.drawColor = drawColor;
    }

    public void setUp() {
    }

    public void tearDown() {

    }

    public void reset() {
        // Live particles are dropped here rather than returned to the unused pool.
        getUsedParticles().clear();

        for ( Map.Entry<String, TextureAsset> textureAsset : getTextureAssets().entrySet() ) {
            getAssetManager().freeTexture(textureAsset.getKey());
        }

        getTextureAssets().clear();
    }

    public void update() {
        // An index loop is used because destroyParticle removes from this list during the pass; a
        // for-each loop would throw ConcurrentModificationException.
        for ( int i = 0; i < getUsedParticles().size(); i++ ) {
            Particle particle = getUsedParticles().get(i);
            // Every live particle gets the same frame time added.
            particle.incrementElapsedTime(getElapsedTime());
            if ( particle.isDead() ) {
                destroyParticle(particle);
                // the next particle has shifted into this index
                i--;
            }
        }
    }

    public void draw(SpriteBatch spriteBatch) {
        for (Particle particle : getUsedParticles()) {
            Texture texture = getTexture(particle);
            // Copied into the shared draw colour because getScreenColor returns the particle's
            // reused buffer.
            getDrawColor().set(particle.getScreenColor());
            spriteBatch.setColor(getDrawColor());
            // Half the size is subtracted so the stored position is the centre; a position x of
            // 100 with width 20 draws from x 90.
            spriteBatch.draw(
                texture,
                particle.getScreenPositionX() - (particle.getScreenSizeX() / 2),
                toScreenY(particle.getScreenPositionY() - (particle.getScreenSizeY() / 2), particle.getScreenSizeY()),
                particle.getScreenSizeX(),
                particle.getScreenSizeY()
            );
        }

        // Restores the white tint so later draws on the same batch are not tinted with the last
        // particle's colour.
        spriteBatch.setColor(Color.WHITE);
    }

    // converts a top-down y coordinate to the bottom-up screen space
    private float toScreenY(int y, int sizeY) {
        // With a screen height of 480, a top edge at 90 and a height of 20, the result is 480 - 90
        // - 20 = 370, the bottom edge in y-up space.
        return getScreenSizeY() - y - sizeY;
    }

}
