/*
 * Keeps a game score and a chain of consecutive scoring hits, and draws them as text. Each scoring
 * call turns a multiplier and the current chain into points through one of three linear formulas,
 * and fires named events for every change so listeners can react. positive and special lengthen
 * the chain before scoring, while negative scores against the chain as it stands and then ends it.
 * The value and chain setters clear cached display strings, which doDraw rebuilds lazily, and
 * fonts are held only between doSetUp and doTearDown.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.FontAsset;

public class Score extends Entity {

    // Constructors -----------------------------------------------------------

    public Score(
        float positiveFactor,
        float positiveMultiplierFactor,
        float positiveChainFactor,
        float negativeFactor,
        float negativeMultiplierFactor,
        float negativeChainFactor,
        float chanceFactor,
        float chanceMultiplierFactor,
        float chanceChainFactor,
        int positionX,
        int positionY,
        int chainPositionX,
        int chainPositionY)
    {
        // The nine factors form three formulas, one per scoring kind: points = factor +
        // multiplierFactor × multiplier + chainFactor × chain. positionX/positionY place the score
        // and chainPositionX/Y place the chain label, both measured down from the top of the
        // screen, as doDraw converts them.
        super(positionX, positionY);
        this.positiveFactor = positiveFactor;
        this.positiveMultiplierFactor = positiveMultiplierFactor;
        this.positiveChainFactor = positiveChainFactor;
        this.negativeFactor = negativeFactor;
        this.negativeMultiplierFactor = negativeMultiplierFactor;
        this.negativeChainFactor = negativeChainFactor;
        this.chanceFactor = chanceFactor;
        this.chanceMultiplierFactor = chanceMultiplierFactor;
        this.chanceChainFactor = chanceChainFactor;
        this.chainPositionX = chainPositionX;
        this.chainPositionY = chainPositionY;
    }

    // Methods ----------------------------------------------------------------

    private void chain()
    {
        // beginChain fires only on the step up from zero, so it marks the first hit of a new
        // chain; incrementChain then fires its own events.
        if (this.getChain() == 0)
            this.fire("beginChain");
        this.incrementChain(1);
    }

    /**
     * Unlike chain(), this never fires beginChain, even from zero, and boostChain fires after the
     * increment events, so listeners see the new count.
     */
    public void boostChain(int by)
    {
        this.incrementChain(by);
        this.fire("boostChain");
    }

    /**
     * Reset runs first, so the resetChain events fire before endChain; endChain fires even if the
     * chain was already zero.
     */
    private void breakChain()
    {
        this.resetChain();
        this.fire("endChain");
    }

    private void resetChain()
    {
        // The numbered event carries the count being discarded, so it must fire before setChain
        // clears it: a chain of 4 fires resetChain.4 then resetChain.
        this.fire("resetChain." + this.getChain());
        this.fire("resetChain");
        this.setChain(0);
    }

    private void incrementChain(int by)
    {
        // Events fire after the update, so the numbered one carries the new count: from 2 with by
        // 3 it fires incrementChain then incrementChain.5.
        this.setChain(this.getChain() + by);
        this.fire("incrementChain");
        this.fire("incrementChain." + this.getChain());
    }

    // Properties -------------------------------------------------------------

    public int getChain() {
        return this.chain;
    }

    private void setChain(int chain) {
        // Clearing the cached label makes getChainString rebuild it on the next draw, so every
        // change of count must pass through here.
        this.chain = chain;
        this.chainString = null;
    }

    /**
     * Consecutive scoring hits since the last negative; doSetUp does not reset it.
     */
    private int chain;

    // Members ----------------------------------------------------------------

    private String chainString;

    // Properties -------------------------------------------------------------

    private int getChainPositionX() {
        return this.chainPositionX;
    }

    private void setChainPositionX(int chainPositionX) {
        this.chainPositionX = chainPositionX;
    }

    private int chainPositionX;

    // Properties -------------------------------------------------------------

    private int getChainPositionY() {
        return this.chainPositionY;
    }

    private void setChainPositionY(int chainPositionY) {
        this.chainPositionY = chainPositionY;
    }

    private int chainPositionY;

    // Members ----------------------------------------------------------------

    private boolean areFontsLoaded() {
        // Only the main font is checked; both fonts are assigned together, so it stands for the
        // pair.
        return (this.getFontAsset() != null);
    }

    private void loadFonts()
    {
        // Held fonts are freed first, so each getFont is matched by a freeFont before the fields
        // are overwritten.
        if (this.areFontsLoaded())
            this.unloadFonts();
        this.setFontAsset(this.getAssetManager().getFont(Score.FONT_ASSET));
        this.setChainFontAsset(this.getAssetManager().getFont(Score.CHAIN_FONT_ASSET));
    }

    private void unloadFonts()
    {
        if (this.areFontsLoaded()) {
            // The fields take whatever freeFont returns, and areFontsLoaded later tests that
            // result.
            this.setFontAsset(this.getAssetManager().freeFont(Score.FONT_ASSET));
            this.setChainFontAsset(this.getAssetManager().freeFont(Score.CHAIN_FONT_ASSET));
        }
    }

    // Properties -------------------------------------------------------------

    private BitmapFont getFont() {
        // Null before doSetUp; doDraw uses the result directly, so drawing requires the fonts to
        // be loaded.
        return (this.getFontAsset() == null ? null : this.getFontAsset().getFont());
    }

    private FontAsset getFontAsset() {
        return this.fontAsset;
    }

    private void setFontAsset(FontAsset fontAsset) {
        this.fontAsset = fontAsset;
    }

    private FontAsset fontAsset;

    // Properties -------------------------------------------------------------

    private BitmapFont getChainFont() {
        return (this.getChainFontAsset() == null ? null : this.getChainFontAsset().getFont());
    }

    private FontAsset getChainFontAsset() {
        return this.chainFontAsset;
    }

    private void setChainFontAsset(FontAsset chainFontAsset) {
        this.chainFontAsset = chainFontAsset;
    }

    private FontAsset chainFontAsset;

    // Members ----------------------------------------------------------------

    private float getChanceFactor() {
        return this.chanceFactor;
    }

    private void setChanceFactor(float chanceFactor) {
        this.chanceFactor = chanceFactor;
    }

    private float chanceFactor;

    // Members ----------------------------------------------------------------

    private float getChanceMultiplierFactor() {
        return this.chanceMultiplierFactor;
    }

    private void setChanceMultiplierFactor(float chanceMultiplierFactor) {
        this.chanceMultiplierFactor = chanceMultiplierFactor;
    }

    private float chanceMultiplierFactor;

    // Members ----------------------------------------------------------------

    private float getChanceChainFactor() {
        return this.chanceChainFactor;
    }

    private void setChanceChainFactor(float chanceChainFactor) {
        this.chanceChainFactor = chanceChainFactor;
    }

    private float chanceChainFactor;

    // Members ----------------------------------------------------------------

    private float getPositiveFactor() {
        return this.positiveFactor;
    }

    private void setPositiveFactor(float positiveFactor) {
        this.positiveFactor = positiveFactor;
    }

    private float positiveFactor;

    // Members ----------------------------------------------------------------

    private float getPositiveMultiplierFactor() {
        return this.positiveMultiplierFactor;
    }

    private float positiveMultiplierFactor;

    // Members ----------------------------------------------------------------

    private float getPositiveChainFactor() {
        return this.positiveChainFactor;
    }

    private void setPositiveChainFactor(float positiveChainFactor) {
        this.positiveChainFactor = positiveChainFactor;
    }

    private float positiveChainFactor;

    // Members ----------------------------------------------------------------

    private float getNegativeFactor() {
        return this.negativeFactor;
    }

    private void setNegativeFactor(float negativeFactor) {
        this.negativeFactor = negativeFactor;
    }

    private float negativeFactor;

    // Members ----------------------------------------------------------------
    
    private float getNegativeMultiplierFactor() {
        return this.negativeMultiplierFactor;
    }

    private void setNegativeMultiplierFactor(float negativeMultiplierFactor) {
        this.negativeMultiplierFactor = negativeMultiplierFactor;
    }

    private float negativeMultiplierFactor;

    // Members ----------------------------------------------------------------
    
    private float getNegativeChainFactor() {
        return this.negativeChainFactor;
    }

    private void setNegativeChainFactor(float negativeChainFactor) {
        this.negativeChainFactor = negativeChainFactor;
    }

    private float negativeChainFactor;

    // Methods ----------------------------------------------------------------

    public int special(int multiplier)
    {
        this.chain();

        // chain() runs first, so the hit being scored already counts. Example: factors 10, 5 and
        // 2, multiplier 3, chain 1 beforehand: the chain becomes 2 and the value is (int)(10 + 15
        // + 4) = 29. The cast truncates, dropping any fraction.
        int chanceValue = (int) (this.getChanceFactor() + this.getChanceMultiplierFactor() * multiplier + this.getChanceChainFactor() * this.getChain());
        this.incrementValue(chanceValue);
        this.fire("special");

        return chanceValue;
    }

    public int positive(int multiplier)
    {
        this.chain();

        int positiveValue = (int) (this.getPositiveFactor() + this.getPositiveMultiplierFactor() * multiplier + this.getPositiveChainFactor() * this.getChain());
        this.incrementValue(positiveValue);
        this.fire("positive");

        return positiveValue;
    }

    public int negative(int multiplier)
    {
        // The penalty uses the chain before breakChain clears it, so a longer chain makes the miss
        // that ends it cost more. Example: factors 5, 1 and 2, multiplier 2, chain 4: (int)(5 + 2
        // + 8) = 15.
        int negativeValue = (int) (this.getNegativeFactor() + this.getNegativeMultiplierFactor() * multiplier + this.getNegativeChainFactor() * this.getChain());
        this.decrementValue(negativeValue);
        this.breakChain();
        this.fire("negative");

        // The full penalty is returned even when decrementValue clamps at zero: with a score of 10
        // this returns 15 though only 10 points were removed.
        return negativeValue;
    }

    private void resetValue()
    {
        this.setValue(0);
        this.fire("resetValue");
    }

    public void incrementValue(int by)
    {
        // The numbered event fires after the update and carries the new total, e.g. from 20 by 29
        // it fires incrementValue.49.
        this.setValue(this.getValue() + by);
        this.fire("incrementValue");
        this.fire("incrementValue." + this.getValue());
    }

    private void decrementValue(int by)
    {
        this.setValue(this.getValue() - by);
        // The score is clamped at zero: 10 minus 15 leaves 0. Here the numbered event fires before
        // the plain one, the reverse of incrementValue, and carries the clamped total.
        if (this.getValue() < 0)
            this.setValue(0);
        this.fire("decrementValue." + this.getValue());
        this.fire("decrementValue");
    }

    // Properties -------------------------------------------------------------

    public int getValue() {
        return this.value;
    }

    private void setValue(int value) {
        // Clearing the cached text makes getScoreString rebuild the padded number on the next
        // draw.
        this.value = value;
        this.scoreString = null;
    }

    private int value;

    // Members ----------------------------------------------------------------

    private String scoreString;

    // Methods ----------------------------------------------------------------

    @Override
    protected void doSetUp()
    {
        // Fonts load before create fires, and resetValue fires its own event before that.
        this.loadFonts();
        this.resetValue();
        this.fire("create");
    }

    @Override
    protected void doTearDown()
    {
        this.fire("destroy");
        this.unloadFonts();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch)
    {
        int scorePositionX = this.getPositionX();
        // Y is measured from the top, so it is flipped into libGDX's bottom-up coordinates and
        // moved down one line height: on a 480-pixel screen with Y 10 the text is drawn at 480 −
        // 40 − 10 = 430.
        int scorePositionY = this.getEngine().getScreenSizeY() - Score.LINE_HEIGHT - this.getPositionY();
        this.getFont().draw(spriteBatch, this.getScoreString(), scorePositionX, scorePositionY);
        // The chain label appears only from the third consecutive hit.
        if (this.getChain() >= Score.CHAIN_DISPLAY_THRESHOLD) {
            int chainPositionX = this.getChainPositionX();
            int chainPositionY = this.getEngine().getScreenSizeY() - Score.LINE_HEIGHT - this.getChainPositionY();
            this.getChainFont().draw(spriteBatch, this.getChainString(), chainPositionX, chainPositionY);
        }
    }

    private String getChainString()
    {
        // Built once per count and reused until setChain clears it; a chain of 7 shows as x7!.
        if (this.chainString == null)
            this.chainString = "x" + this.getChain() + "!";
        return this.chainString;
    }

    private String getScoreString()
    {
        if (this.scoreString == null) {
            this.scoreString = "" + this.getValue();
            // Left-pads with zeros to at least SCORE_SIZE digits: 42 becomes 0042, while 12345 is
            // already longer and stays as it is.
            while(this.scoreString.length() < Score.SCORE_SIZE)
                this.scoreString = "0" + this.scoreString;
        }
        return this.scoreString;
    }

    // Constants --------------------------------------------------------------

    private static final String FONT_ASSET = "score";

    // Constants --------------------------------------------------------------

    private static final int LINE_HEIGHT = 40;
    private static final int SCORE_SIZE = 4;
    /**
     * Smallest chain count at which doDraw shows the chain label.
     */
    private static final int CHAIN_DISPLAY_THRESHOLD = 3;
    private static final String CHAIN_FONT_ASSET = "chain";

}
