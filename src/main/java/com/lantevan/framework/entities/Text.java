/*
 * Text lays out a string as TextLetter entities, one per drawn character, and keeps colour, alpha
 * and line alignment for all of them. The visible string is the content bound against the
 * variables; it is cached and rebuilt when content or variables change. Each change calls
 * updateLetters, which does nothing until doSetUp has loaded the font asset. Layout reads
 * angle-bracket tags that switch the font asset per letter, wraps at maxSizeX back to the last
 * space, and shifts each finished line by anchorX. Alpha and colour live on the Text and are
 * copied onto every letter.
 */
package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.managers.asset.FontAsset;
import com.lantevan.framework.utils.AttributeSet;

import java.util.ArrayList;
import java.util.Stack;

public class Text extends Entity {

    private String asset;
    private String textString;
    private String content;
    private FontAsset fontAsset;
    private Color color;
    private int maxSizeX;
    private EntityAnchor anchorX;
    private EntityAnchor anchorY;
    private AttributeSet variables;

    /**
     * With maxSizeX 0, updateLetters never wraps, because it only wraps when maxSizeX is above
     * zero.
     */
    public Text(String textAsset) {
        this(textAsset, 0, 0, 0);
    }

    public Text(String textAsset, int positionX, int positionY) {
        this(textAsset, positionX, positionY, 0);
    }

    /**
     * No letters are built here, because the font is only loaded in doSetUp. Middle and Far
     * offsets are measured against maxSizeX, so with maxSizeX 0 a 40-wide line under Middle gets
     * an offset of -20.
     */
    public Text(String textAsset, int positionX, int positionY, int maxSizeX) {
        super(positionX, positionY);
        setAsset(textAsset);
        // The Text owns this Color, and setColor copies components into it instead of keeping the
        // caller's object.
        color = new Color(Color.WHITE);
        setMaxSizeX(maxSizeX);
        setAnchorX(EntityAnchor.Close);
        setVariables(new AttributeSet());
    }

    private boolean containsVariable(String key) {
        return getVariables().contains(key);
    }

    private String getVariable(String key) {
        return getVariables().getString(key);
    }

    /**
     * The cache must be cleared before updateLetters, or getTextString would hand back the string
     * bound with the old value.
     */
    public void setVariable(String key, int value) {
        getVariables().set(key, value);
        invalidateTextString();
        updateLetters();
    }

    public void setVariable(String key, String value) {
        getVariables().set(key, value);
        invalidateTextString();
        updateLetters();
    }

    private void clearVariables() {
        getVariables().clear();
        invalidateTextString();
        updateLetters();
    }

    private void unsetVariable(String key) {
        getVariables().unset(key);
        invalidateTextString();
        updateLetters();
    }

    private AttributeSet getVariables() {
        return variables;
    }

    private void setVariables(AttributeSet variables) {
        this.variables = variables;
    }

    public Text center() {
        centerX();
        centerY();
        return this;
    }

    public Text centerX() {
        return setAnchorX(EntityAnchor.Middle);
    }

    private EntityAnchor getAnchorX() {
        return anchorX;
    }

    private Text setAnchorX(EntityAnchor anchorX) {
        this.anchorX = anchorX;
        return this;
    }

    public Text centerY() {
        return setAnchorY(EntityAnchor.Middle);
    }

    private EntityAnchor getAnchorY() {
        return anchorY;
    }

    private Text setAnchorY(EntityAnchor anchorY) {
        this.anchorY = anchorY;
        return this;
    }

    private int getMaxSizeX() {
        return maxSizeX;
    }

    private void setMaxSizeX(int maxSizeX) {
        this.maxSizeX = maxSizeX;
    }

    /**
     * Clamps alpha to 0 to 1. setAlpha pushes the colour to every letter on each call, so 1.5
     * updates the letters twice and ends at 1.0.
     */
    public Text changeAlpha(float alpha) {
        setAlpha(alpha);
        if(getAlpha() > 1.0f) {
            setAlpha(1.0f);
        }
        if(getAlpha() < 0) {
            setAlpha(0.0f);
        }
        return this;
    }

    /**
     * Clamps only at 1.0. decreaseAlpha is the one that holds the lower bound.
     */
    public void increaseAlpha(float by) {
        setAlpha(getAlpha() + by);
        if(getAlpha() > 1.0f) {
            setAlpha(1.0f);
        }
    }

    public void decreaseAlpha(float by) {
        setAlpha(getAlpha() - by);
        if(getAlpha() < 0) {
            setAlpha(0.0f);
        }
    }

    public Text show() {
        return changeAlpha(1.0f);
    }

    public Text hide() {
        return changeAlpha(0.0f);
    }

    /**
     * Writes alpha into the Text's own colour, then changeColor copies that colour onto each
     * letter, so letters follow the Text's alpha.
     */
    private void setAlpha(float alpha) {
        getColor().a = alpha;
        changeColor(getColor());
    }

    public boolean isHidden() {
        return !isVisible();
    }

    public boolean isVisible() {
        return getAlpha() > 0.0f;
    }

    public float getAlpha() {
        return getColor().a;
    }

    /**
     * Each child is cast to TextLetter, so the Text must hold no other kind of child or this
     * throws ClassCastException.
     */
    public Text changeColor(Color color) {
        setColor(color);
        for(Entity e: getChildren()) {
            TextLetter letter = (TextLetter) e;
            letter.changeColor(getColor());
        }
        return this;
    }

    public Color getColor() {
        return color;
    }

    private void setColor(Color color) {
        this.color.set(color);
    }

    /**
     * Binds content against the variables only when needed and keeps the result. A null value
     * marks the cache as stale.
     */
    public String getTextString() {
        if(textString == null) {
            textString = getVariables().bind(getContent());
        }
        return textString;
    }

    private void invalidateTextString() {
        textString = null;
    }

    /**
     * The order is the same as in setVariable: invalidate first, then rebuild letters from the new
     * string.
     */
    public void changeContent(String content) {
        setContent(content);
        invalidateTextString();
        updateLetters();
    }

    /**
     * Rebuilds every letter from the bound string in one pass, placing each at the running x
     * advance and moving down one line height per line. Old letters are cleared only once a font
     * is loaded.
     */
    private void updateLetters() {
        if(isFontAssetLoaded()) {
            clear();
            if(getTextString() != null) {
                int positionX = 0;
                int positionY = 0;
                boolean inTag = false;
                String currentTag = "";
                // Stack of font asset names, with the Text's own asset at the bottom; the top
                // names the font for the next letter. For a<b>c>d, a uses the base asset, c uses
                // b, and d is back on the base after the lone '>' pops.
                Stack<String> fontStack = new Stack<>();
                fontStack.push(getAsset());
                ArrayList<TextLetter> line = new ArrayList<>();
                int lineSizeX = 0;
                for (int i = 0; i < getTextString().length(); i++) {
                    switch (getTextString().charAt(i)) {
                        case '\n':
                            // A newline closes the line, so it is aligned on its own.
                            closeLine(line, lineSizeX);
                            lineSizeX = 0;
                            positionX = 0;
                            // Line height always comes from the Text's own font, even when tags
                            // have moved letters onto another font.
                            positionY += getFont().getLineHeight();
                            break;
                        case '<':
                            inTag = true;
                            currentTag = "";
                            break;
                        case '>':
                            // "<name>" pushes a font, "<>" repeats the current one, a lone '>' pops it,
                            // but never the Text's own font at the bottom
                            if(inTag) {
                                if(currentTag.length() == 0) {
                                    fontStack.push(fontStack.isEmpty() ? getAsset() : fontStack.peek());
                                } else {
                                    fontStack.push(currentTag);
                                }
                            } else if(fontStack.size() > 1) {
                                fontStack.pop();
                            }
                            inTag = false;
                            break;
                        default:
                            if(inTag) {
                                currentTag += getTextString().charAt(i);
                                break;
                            }
                            // getXAdvance is read straight after register. It needs the letter's
                            // font asset, which TextLetter only loads in doSetUp.
                            TextLetter lastLetter = new TextLetter(fontStack.peek(), positionX, positionY, getTextString().charAt(i));
                            register(lastLetter);
                            line.add(lastLetter);
                            positionX += lastLetter.getXAdvance();
                            lineSizeX += lastLetter.getXAdvance();
                            if (getMaxSizeX() > 0 && positionX > getMaxSizeX()) {
                                // Line too wide: drop letters back to the line's last space and start a
                                // new line. A line without a space keeps its letters, so a word wider
                                // than the line is broken after the letter that overflows.
                                boolean hasSpace = line.stream().anyMatch(letter -> letter.getCharacter() == ' ');
                                while(hasSpace && line.get(line.size() - 1).getCharacter() != ' ') {
                                    TextLetter droppedLetter = line.remove(line.size() - 1);
                                    lineSizeX -= droppedLetter.getXAdvance();
                                    unregister(droppedLetter);
                                    // Stepping i back once per dropped letter makes the loop read
                                    // those characters again onto the next line. With maxSizeX 50
                                    // and advances of 12, "ab cd" overflows at d (60): d and c are
                                    // dropped, "ab " closes at 36, and c and d restart at x 0.
                                    i--;
                                }
                                closeLine(line, lineSizeX);
                                lineSizeX = 0;
                                positionX = 0;
                                positionY += getFont().getLineHeight();
                            }

                            break;
                    }
                }
                // Aligns whatever remains as the last line. If nothing remains, closeLine only
                // clears the list.
                closeLine(line, lineSizeX);
            }
        }
    }

    /**
     * Aligns the line's letters, unless it holds none, and empties it for the next line. Line
     * width is the summed advances plus the glyph width of the line's last letter.
     */
    private void closeLine(ArrayList<TextLetter> line, int lineSizeX) {
        if (!line.isEmpty()) {
            positionLine(line, line.get(line.size() - 1).getScreenSizeX() + lineSizeX);
        }
        line.clear();
    }

    /**
     * Shifts every letter of the line by one offset chosen from anchorX. With maxSizeX 100 and a
     * 60-wide line, Middle gives 20 and Far gives 40, while any other anchor leaves the letters in
     * place.
     */
    private void positionLine(ArrayList<TextLetter> line, int lineSizeX) {
        int offsetX = 0;
        switch(getAnchorX()) {
            case Close:
                offsetX = 0;
                break;
            case Middle:
                offsetX = (getMaxSizeX() - lineSizeX) / 2;
                break;
            case Far:
                offsetX = getMaxSizeX() - lineSizeX;
                break;
            default:
                break;
        }
        for(TextLetter letter: line) {
            letter.changePositionX(letter.getPositionX() + offsetX);
        }
    }

    public String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getAsset() {
        return asset;
    }

    private void setAsset(String asset) {
        this.asset = asset;
    }

    private boolean isFontAssetLoaded() {
        return getFontAsset() != null;
    }

    private void loadFontAsset() {
        setFontAsset(getAssetManager().getFont(getAsset()));
    }

    private void unloadFontAsset() {
        // fontAsset takes whatever freeFont returns, and isFontAssetLoaded checks only that value
        // for null.
        setFontAsset(getAssetManager().freeFont(getAsset()));
    }

    /**
     * Unlike TextLetter.getFont, this returns null while no font asset is held.
     */
    private BitmapFont getFont() {
        return getFontAsset() == null ? null : getFontAsset().getFont();
    }

    private FontAsset getFontAsset() {
        return fontAsset;
    }

    private void setFontAsset(FontAsset fontAsset) {
        this.fontAsset = fontAsset;
    }

    @Override
    protected void doSetUp() {
        // Content set before set-up is only laid out here, since updateLetters skips layout while
        // no font is loaded.
        loadFontAsset();
        updateLetters();
    }

    @Override
    protected void doTearDown() {
        unloadFontAsset();
    }

    /**
     * Nothing is drawn here; each glyph is drawn by TextLetter.doDraw.
     */
    @Override
    protected void doDraw(SpriteBatch spriteBatch) {

    }

}
