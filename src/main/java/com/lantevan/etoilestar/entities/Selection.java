/*
 * Tracks and draws a rectangular drag selection and tests units against it. begin fixes both
 * corners at one point, change and end move them, and end and change copy the normalised rectangle
 * into the hit box that contains reads. Position and size come from the smaller coordinates and
 * absolute differences of the two corners, so a drag in any direction gives a non-negative width
 * and height. Textures are fetched in doSetUp, the ten sprites are built lazily on the first draw
 * and dropped in doTearDown, and all Y values are measured from the top and flipped by toScreenY
 * only when drawn.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.TextureAsset;

public class Selection extends Entity {

    // Constructors -----------------------------------------------------------

    public Selection() {
        // The hit box is created here and later updated in place by updateHitBox rather than
        // replaced.
        this.hitBox = new Rectangle();
    }

    // Properties -------------------------------------------------------------

    private Rectangle getHitBox() {
        return this.hitBox;
    }

    private void updateHitBox(int positionX, int positionY, int sizeX, int sizeY) {
        this.getHitBox().set(positionX, positionY, sizeX, sizeY);
    }

    private void setHitBox(Rectangle hitBox) {
        this.hitBox = hitBox;
    }

    /**
     * Last rectangle passed to updateHitBox; begin does not touch it, so until change or end it
     * still holds the previous selection.
     */
    private Rectangle hitBox;

    // Methods ----------------------------------------------------------------

    public boolean contains(Unit unit) {
        // Uses libGDX Rectangle.overlaps, which tests with strict inequalities, so a partial
        // overlap counts but a unit merely touching an edge does not.
        return this.getHitBox().overlaps(unit.getHitBox());
    }

    /**
     * Both corners start at the pressed point, a zero-size selection until change or end moves the
     * second corner.
     */
    public void begin(int positionX, int positionY)
    {
        this.setBeginPositionX(positionX);
        this.setBeginPositionY(positionY);
        this.setEndPositionX(positionX);
        this.setEndPositionY(positionY);
        this.setIsActive(true);
    }

    public void end(int positionX, int positionY)
    {
        this.setEndPositionX(positionX);
        this.setEndPositionY(positionY);
        // The hit box is refreshed before the selection is marked inactive. Example: begin at
        // (100, 50) and end at (40, 80) store x 40, y 50, width 60, height 30.
        this.updateHitBox(
            this.getScreenPositionX(),
            this.getScreenPositionY(),
            this.getSelectionSizeX(),
            this.getSelectionSizeY());
        this.setIsActive(false);
    }

    /**
     * Replaces both corners and refreshes the hit box without touching isActive, so it can reshape
     * a selection mid-drag or set one outright.
     */
    public void change(int beginPositionX, int beginPositionY, int endPositionX, int endPositionY)
    {
        this.setBeginPositionX(beginPositionX);
        this.setBeginPositionY(beginPositionY);
        this.setEndPositionX(endPositionX);
        this.setEndPositionY(endPositionY);
        this.updateHitBox(
            this.getScreenPositionX(),
            this.getScreenPositionY(),
            this.getSelectionSizeX(),
            this.getSelectionSizeY());
    }

    // Properties -------------------------------------------------------------

    public boolean isActive() {
        return this.isActive;
    }

    private void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Set by begin and cleared by end; change leaves it alone.
     */
    private boolean isActive;

    // Members ----------------------------------------------------------------

    private boolean areTextureAssetsLoaded() {
        return (this.getTextureAsset() != null);
    }

    private void loadTextureAssets()
    {
        // Held textures are freed first, so each getTexture is matched by a freeTexture before the
        // fields are overwritten.
        if (this.areTextureAssetsLoaded())
            this.unloadTextureAssets();
        this.setTextureAsset(this.getAssetManager().getTexture(Selection.ASSET));
        this.setCornerTextureAsset(this.getAssetManager().getTexture(Selection.CORNER_ASSET));
    }

    private void unloadTextureAssets()
    {
        if (this.areTextureAssetsLoaded()) {
            // The fields take whatever freeTexture returns; areTextureAssetsLoaded tests only the
            // main asset, which stands for both.
            this.setTextureAsset(this.getAssetManager().freeTexture(Selection.ASSET));
            this.setCornerTextureAsset(this.getAssetManager().freeTexture(Selection.CORNER_ASSET));
        }
    }

    // Members ----------------------------------------------------------------

    private Texture getTexture() {
        // Null before doSetUp; loadSprites and the frame math read this texture, so sprites can
        // only be built after doSetUp.
        return (this.getTextureAsset() == null ? null : this.getTextureAsset().getTexture());
    }

    private TextureAsset getTextureAsset() {
        return this.textureAsset;
    }

    private void setTextureAsset(TextureAsset textureAsset) {
        this.textureAsset = textureAsset;
    }

    private TextureAsset textureAsset;

    private Texture getCornerTexture() {
        return (this.getCornerTextureAsset() == null ? null : this.getCornerTextureAsset().getTexture());
    }

    private TextureAsset getCornerTextureAsset() {
        return this.cornerTextureAsset;
    }

    private void setCornerTextureAsset(TextureAsset cornerTextureAsset) {
        this.cornerTextureAsset = cornerTextureAsset;
    }

    private TextureAsset cornerTextureAsset;

    // Members ----------------------------------------------------------------

    private boolean areSpritesLoaded() {
        // Only the centre sprite is checked; all ten are set and cleared together, so it stands
        // for the set.
        return (this.getSprite() != null);
    }

    private void loadSprites()
    {
        // All nine border and fill sprites share the one sheet texture and differ only in the
        // region cut from it below; the corner sprite takes the whole corner texture, so its size
        // is that texture's size.
        this.setTopLeftSprite(new Sprite(this.getTexture()));
        this.setTopSprite(new Sprite(this.getTexture()));
        this.setTopRightSprite(new Sprite(this.getTexture()));
        this.setLeftSprite(new Sprite(this.getTexture()));
        this.setSprite(new Sprite(this.getTexture()));
        this.setRightSprite(new Sprite(this.getTexture()));
        this.setBottomLeftSprite(new Sprite(this.getTexture()));
        this.setBottomSprite(new Sprite(this.getTexture()));
        this.setBottomRightSprite(new Sprite(this.getTexture()));
        this.setCornerSprite(new Sprite(this.getCornerTexture()));
        // Frames are taken by index 0 to 8 in row-major order, so the sheet must hold them in the
        // order top-left, top, top-right, left, centre, right, bottom-left, bottom, bottom-right.
        this.getTopLeftSprite().setRegion(this.framePositionX(0), this.framePositionY(0), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getTopSprite().setRegion(this.framePositionX(1), this.framePositionY(1), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getTopRightSprite().setRegion(this.framePositionX(2), this.framePositionY(2), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getLeftSprite().setRegion(this.framePositionX(3), this.framePositionY(3), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getSprite().setRegion(this.framePositionX(4), this.framePositionY(4), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getRightSprite().setRegion(this.framePositionX(5), this.framePositionY(5), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getBottomLeftSprite().setRegion(this.framePositionX(6), this.framePositionY(6), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getBottomSprite().setRegion(this.framePositionX(7), this.framePositionY(7), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getBottomRightSprite().setRegion(this.framePositionX(8), this.framePositionY(8), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
    }

    private int framePositionX(int index)
    {
        // Frames per row come from the sheet width by integer division, so the sheet must be at
        // least one frame (40 pixels) wide or the modulo below divides by zero.
        int framesPerRow = this.getTexture().getWidth() / Selection.FRAME_SIZE_X;
        // Column times frame width: a 120-pixel-wide sheet has 3 frames per row, so index 5 is in
        // column 2, at X 80.
        return index % framesPerRow * Selection.FRAME_SIZE_X;
    }

    private int framePositionY(int index)
    {
        int framesPerRow = this.getTexture().getWidth() / Selection.FRAME_SIZE_X;
        // Row times frame height with the same frames-per-row count: on a 120-pixel sheet index 5
        // is in row 1, at Y 40, and index 8 is at (80, 80).
        return index / framesPerRow * Selection.FRAME_SIZE_Y;
    }

    private void unloadSprites()
    {
        // Only sprite references are dropped; the textures stay with the asset manager until
        // unloadTextureAssets frees them.
        if (this.areSpritesLoaded()) {
            this.setTopLeftSprite(null);
            this.setTopSprite(null);
            this.setTopRightSprite(null);
            this.setLeftSprite(null);
            this.setSprite(null);
            this.setRightSprite(null);
            this.setBottomLeftSprite(null);
            this.setBottomSprite(null);
            this.setBottomRightSprite(null);
            this.setCornerSprite(null);
        }
    }

    // Members ----------------------------------------------------------------

    private Sprite getTopLeftSprite() {
        return this.topLeftSprite;
    }

    private void setTopLeftSprite(Sprite topLeftSprite) {
        this.topLeftSprite = topLeftSprite;
    }

    private Sprite topLeftSprite;

    // Members ----------------------------------------------------------------

    private Sprite getTopSprite() {
        return this.topSprite;
    }

    private void setTopSprite(Sprite topSprite) {
        this.topSprite = topSprite;
    }

    private Sprite topSprite;

    // Members ----------------------------------------------------------------

    private Sprite getTopRightSprite() {
        return this.topRightSprite;
    }

    private void setTopRightSprite(Sprite topRightSprite) {
        this.topRightSprite = topRightSprite;
    }

    private Sprite topRightSprite;

    // Members ----------------------------------------------------------------

    private Sprite getLeftSprite() {
        return this.leftSprite;
    }

    private void setLeftSprite(Sprite leftSprite) {
        this.leftSprite = leftSprite;
    }

    private Sprite leftSprite;

    // Members ----------------------------------------------------------------

    private Sprite getSprite() {
        return this.sprite;
    }

    private void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    private Sprite sprite;

    // Members ----------------------------------------------------------------

    private Sprite getRightSprite() {
        return this.rightSprite;
    }

    private void setRightSprite(Sprite rightSprite) {
        this.rightSprite = rightSprite;
    }

    private Sprite rightSprite;

    // Members ----------------------------------------------------------------

    private Sprite getBottomLeftSprite() {
        return this.bottomLeftSprite;
    }

    private void setBottomLeftSprite(Sprite bottomLeftSprite) {
        this.bottomLeftSprite = bottomLeftSprite;
    }

    private Sprite bottomLeftSprite;

    // Members ----------------------------------------------------------------

    private Sprite getBottomSprite() {
        return this.bottomSprite;
    }

    private void setBottomSprite(Sprite bottomSprite) {
        this.bottomSprite = bottomSprite;
    }

    private Sprite bottomSprite;

    // Members ----------------------------------------------------------------

    private Sprite getBottomRightSprite() {
        return this.bottomRightSprite;
    }

    private void setBottomRightSprite(Sprite bottomRightSprite) {
        this.bottomRightSprite = bottomRightSprite;
    }

    private Sprite bottomRightSprite;

    // Members ----------------------------------------------------------------

    public Sprite getCornerSprite() {
        return this.cornerSprite;
    }

    public void setCornerSprite(Sprite cornerSprite) {
        this.cornerSprite = cornerSprite;
    }

    private Sprite cornerSprite;

    // Methods ----------------------------------------------------------------

    @Override
    public int getScreenPositionX()
    {
        // Replaces the entity position with the corner of smallest X and Y, so the hit box and
        // drawing do not depend on drag direction.
        return Math.min(this.getBeginPositionX(), this.getEndPositionX());
    }

    @Override
    public int getScreenPositionY()
    {
        // The smallest Y is the top edge, since Y grows downward here and is flipped only when
        // drawing.
        return Math.min(this.getBeginPositionY(), this.getEndPositionY());
    }

    // Properties -------------------------------------------------------------

    private int getSelectionSizeX()
    {
        // Absolute difference, so the width is never negative: begin X 100 and end X 40 give 60.
        return Math.abs(this.getEndPositionX() - this.getBeginPositionX());
    }

    private int getSelectionSizeY()
    {
        return Math.abs(this.getEndPositionY() - this.getBeginPositionY());
    }

    public int getBeginPositionX() {
        return this.beginPositionX;
    }

    private void setBeginPositionX(int beginPositionX) {
        this.beginPositionX = beginPositionX;
    }

    /**
     * Corner where the drag started, set only by begin or change; end moves only the opposite
     * corner.
     */
    private int beginPositionX;

    // Members ----------------------------------------------------------------

    public int getBeginPositionY() {
        return this.beginPositionY;
    }

    private void setBeginPositionY(int beginPositionY) {
        this.beginPositionY = beginPositionY;
    }

    private int beginPositionY;

    // Members ----------------------------------------------------------------

    private int getEndPositionX() {
        return this.endPositionX;
    }

    private void setEndPositionX(int endPositionX) {
        this.endPositionX = endPositionX;
    }

    private int endPositionX;

    // Members ----------------------------------------------------------------

    private int getEndPositionY() {
        return this.endPositionY;
    }

    private void setEndPositionY(int endPositionY) {
        this.endPositionY = endPositionY;
    }

    private int endPositionY;

    // Methods ----------------------------------------------------------------

    @Override
    protected void doSetUp()
    {
        // Sprites are not built here; doDraw builds them on first use once the texture is
        // available.
        this.loadTextureAssets();
        this.fire("create");
    }

    /**
     * Sprites are released before the textures they were cut from.
     */
    @Override
    protected void doTearDown()
    {
        this.fire("destroy");
        this.unloadSprites();
        this.unloadTextureAssets();
    }

    @Override
    protected void doDraw(SpriteBatch spriteBatch)
    {
        // Builds the sprites on the first draw, and again after doTearDown has cleared them.
        if (!this.areSpritesLoaded())
            this.loadSprites();

        // For convenience
        float positionX = this.getScreenPositionX();
        float positionY = this.getScreenPositionY();
        int sizeX = this.getSelectionSizeX();
        int sizeY = this.getSelectionSizeY();

        // Set position and size
        this.getTopLeftSprite().setBounds(positionX - Selection.FRAME_SIZE_X, this.toScreenY(positionY - Selection.FRAME_SIZE_Y, Selection.FRAME_SIZE_Y), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        // The border is a nine-patch drawn outside the selection: corner pieces are fixed 40 × 40
        // frames beyond each corner, top and bottom strips stretch across the width, left and
        // right strips stretch down the height, and the centre fills the selection itself. Each Y
        // is given top-down and turned into a lower edge by toScreenY with that piece's height.
        this.getTopSprite().setBounds(positionX, this.toScreenY(positionY - Selection.FRAME_SIZE_Y, Selection.FRAME_SIZE_Y), sizeX, Selection.FRAME_SIZE_Y);
        this.getTopRightSprite().setBounds(sizeX + positionX, this.toScreenY(positionY - Selection.FRAME_SIZE_Y, Selection.FRAME_SIZE_Y), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getLeftSprite().setBounds(positionX - Selection.FRAME_SIZE_X, this.toScreenY(positionY, sizeY), Selection.FRAME_SIZE_X, sizeY);
        this.getSprite().setBounds(positionX, this.toScreenY(positionY, sizeY), sizeX, sizeY);
        this.getRightSprite().setBounds(sizeX + positionX, this.toScreenY(positionY, sizeY), Selection.FRAME_SIZE_X, sizeY);
        // The bottom row starts where the selection ends, at positionY + sizeY in top-down terms.
        this.getBottomLeftSprite().setBounds(positionX - Selection.FRAME_SIZE_X, this.toScreenY(sizeY + positionY, Selection.FRAME_SIZE_Y), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);
        this.getBottomSprite().setBounds(positionX, this.toScreenY(sizeY + positionY, Selection.FRAME_SIZE_Y), sizeX, Selection.FRAME_SIZE_Y);
        this.getBottomRightSprite().setBounds(sizeX + positionX, this.toScreenY(sizeY + positionY, Selection.FRAME_SIZE_Y), Selection.FRAME_SIZE_X, Selection.FRAME_SIZE_Y);

        // Draw the box
        this.getTopLeftSprite().draw(spriteBatch);
        this.getTopSprite().draw(spriteBatch);
        this.getTopRightSprite().draw(spriteBatch);
        this.getLeftSprite().draw(spriteBatch);
        this.getSprite().draw(spriteBatch);
        this.getRightSprite().draw(spriteBatch);
        this.getBottomLeftSprite().draw(spriteBatch);
        this.getBottomSprite().draw(spriteBatch);
        this.getBottomRightSprite().draw(spriteBatch);

        // Draw the corner on each point
        this.getCornerSprite().setPosition(positionX - this.getCornerSprite().getWidth() / 2, this.toScreenY(positionY - this.getCornerSprite().getHeight() / 2, this.getCornerSprite().getHeight()));
        // One corner sprite is moved and drawn four times, centred on each selection corner by
        // offsetting half its width and height; a Sprite draws at its current position, so each
        // move must come before its draw.
        this.getCornerSprite().draw(spriteBatch);
        // Top-right corner: X shifted by the selection width.
        this.getCornerSprite().setPosition(sizeX + positionX - this.getCornerSprite().getWidth() / 2, this.toScreenY(positionY - this.getCornerSprite().getHeight() / 2, this.getCornerSprite().getHeight()));
        this.getCornerSprite().draw(spriteBatch);
        // Bottom-left corner: Y shifted by the selection height before flipping; the next call
        // combines both shifts for the bottom-right.
        this.getCornerSprite().setPosition(positionX - this.getCornerSprite().getWidth() / 2, this.toScreenY(sizeY + positionY - this.getCornerSprite().getHeight() / 2, this.getCornerSprite().getHeight()));
        this.getCornerSprite().draw(spriteBatch);
        this.getCornerSprite().setPosition(sizeX + positionX - this.getCornerSprite().getWidth() / 2, this.toScreenY(sizeY + positionY - this.getCornerSprite().getHeight() / 2, this.getCornerSprite().getHeight()));
        this.getCornerSprite().draw(spriteBatch);
    }

    private float toScreenY(float positionY, float sizeY)
    {
        // Turns a top-down Y and a height into libGDX's bottom-up Y of the lower edge: on a
        // 480-pixel screen a piece at Y 50 with height 30 is drawn from 400.
        return this.getEngine().getScreenSizeY() - positionY - sizeY;
    }

    // Constants --------------------------------------------------------------

    private static final String ASSET = "selection";
    /**
     * Asset-manager keys for the border sheet and the corner marker.
     */
    private static final String CORNER_ASSET = "selection_corner";

    // Constants --------------------------------------------------------------

    private static final int FRAME_SIZE_X = 40;
    /**
     * Size of one frame in the border sheet, which is also the thickness of the border drawn
     * around the selection.
     */
    private static final int FRAME_SIZE_Y = 40;

}
