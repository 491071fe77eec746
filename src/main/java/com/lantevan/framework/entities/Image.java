package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.lantevan.framework.managers.asset.TextureAsset;

/**
 * An image represents a non-animated sprite
 */

public class Image extends Entity {

	private TextureAsset textureAsset;		    // asset bundling the data of the texture
	private String asset;						// id of the texture to be loaded in the asset manager
	private float scale = 1;				    // scale factor
	private boolean isExcludedFromCamera;	// if true, the image is not displayed relative to the camera
	private Color color;						// color to be blend on rendering
	private double rotation;					// rotation in radians
	private EntityAnchor anchorX;			// anchor (x-axis) for the position of the image
	private EntityAnchor anchorY;			// anchor (y-axis) for the position of the image
	private Rectangle hitBox;				// hit box on the screen
	private int frameIndex;					// index of the frame in the sprite sheet
	private int frameSizeX;					// size of the frame (x-axis) [px]
	private int frameSizeY;					// size of the frame (y-axis) [px]

	/**
	 * Creates a new image
	 */
	public Image() {
		this(null);
	}

	/**
	 * Creates a new image
	 * @param asset path to the texture, relative to the assets folder
	 */
	public Image(String asset) {
		this(asset, 0, 0);
	}

	/**
	 * Creates a new image
	 * @param asset path to the texture, relative to the assets folder
	 * @param positionX position (x-axis) [px]
	 * @param positionY position (y-axis) [px]
	 */
	public Image(String asset, int positionX, int positionY) {
		// Sizes of -1 mean unset, so the screen size falls back to the frame size and then to the
		// texture size.
		this(asset, positionX, positionY, -1, -1);
	}

	/**
	 * Creates a new image
	 * @param asset path to the texture, relative to the assets folder
	 * @param positionX position (x-axis) [px]
	 * @param positionY position (y-axis) [px]
	 * @param sizeX size (x-axis) [px]
	 * @param sizeY size (y-axis) [px]
	 */
	public Image(String asset, int positionX, int positionY, int sizeX, int sizeY) {
		// Frame sizes of -1 make the region the whole texture, and frame index 0 picks its
		// top-left corner.
		this(asset, positionX, positionY, sizeX, sizeY, -1, -1, 0);
	}

	/**
	 * Creates a new image
	 * @param asset path to the texture, relative to the assets folder
	 * @param positionX position (x-axis) [px]
	 * @param positionY position (y-axis) [px]
	 * @param sizeX size (x-axis) [px]
	 * @param sizeY size (y-axis) [px]
	 * @param frameSizeX size of the frame (x-axis) [px]
	 * @param frameSizeY size of the frame (y-axis) [px]
	 * @param frameIndex index of the frame in the sprite sheet
	 */
	public Image(String asset, int positionX, int positionY, int sizeX, int sizeY, int frameSizeX, int frameSizeY, int frameIndex) {
		super(positionX, positionY, sizeX, sizeY);
		setFrameSizeX(frameSizeX);
		setFrameSizeY(frameSizeY);
		this.frameIndex = frameIndex;
		// This only stores the id; the texture is loaded in doSetUp, so until then sizes are 0 and
		// the image is invisible.
		setAsset(asset);
		// This is a copy of the shared constant, because alpha changes write into this object's a
		// field.
		color = new Color(Color.WHITE);
		anchorX = EntityAnchor.Close;
		anchorY = EntityAnchor.Close;
		// A width of -1 marks the hit box as not yet computed, so the first getHitBox call fills
		// it.
		hitBox = new Rectangle(0, 0, -1, -1);
	}

	/**
	 * Excludes the image from the camera viewport
	 * If excluded, the image will always be displayed at the same position
	 * @return the image object itself for method chaining
	 */
	public Image excludeFromCamera() {
		setIsExcludedFromCamera(true);
		return this;
	}

	/**
	 * Checks, if the image is excluded from its camera
	 * @return true, if it is excluded, else otherwise
	 * @see #excludeFromCamera()
	 */
	private boolean isExcludedFromCamera() {
		return isExcludedFromCamera;
	}

	/**
	 * Sets, if the image is excluded from its camera
	 * @param isExcludedFromCamera true, if it is excluded, else otherwise
	 * @see #excludeFromCamera()
	 */
	private void setIsExcludedFromCamera(boolean isExcludedFromCamera) {
		this.isExcludedFromCamera = isExcludedFromCamera;
	}

	/**
	 * Checks, if the image collides with a given screen coordinate
	 * @param positionX position (x-axis) [screen px]
	 * @param positionY position (y-axis) [screen px]
	 * @return true, if the image collides with the input
	 */
	public boolean collidesWith(int positionX, int positionY) {
		return getHitBox().contains(positionX, positionY);
	}

	/**
	 * Checks, if the image intersects with a given rectangle
	 * @param positionX position (x-axis) [screen px]
	 * @param positionY position (y-axis) [screen px]
	 * @param sizeX size (x-axis) [screen px]
	 * @param sizeY size (y-axis) [screen px]
	 * @return true, if they intersect
	 */
	public boolean collidesWith(int positionX, int positionY, int sizeX, int sizeY) {
		return collidesWith(new Rectangle(positionX, positionY, sizeX, sizeY));
	}

	/**
	 * Checks, if the image intersects with a given rectangle
	 * @param hitBox rectangle to test for intersection
	 * @return true, if they intersect
	 */
	public boolean collidesWith(Rectangle hitBox) {
		return getHitBox().overlaps(hitBox);
	}

	/**
	 * Checks, if the hit box for the image was already determined
	 * @return true, if the hit box is valid, else otherwise
	 */
	private boolean isHitBoxValid() {
		// Width doubles as the validity flag. A box whose screen size is 0 is never cached and is
		// recomputed on every call.
		return hitBox.width > 0;
	}

	/**
	 * Invalidates the hit box, so it is recalculated on the next collision check
	 */
	public void invalidateHitBox() {
		// Only the width is cleared; x, y and height are overwritten on the next computation.
		hitBox.width = 0;
	}

	/**
	 * Gets the hit box for the image
	 * @return hit box
	 */
	public Rectangle getHitBox() {
		if (!isHitBoxValid()) {
			// The box holds the screen position and size after anchor and scale, without the
			// camera shift applied in doDraw. Only the position and offset overrides invalidate
			// it; changing scale, anchor, size or asset keeps the cached box until
			// invalidateHitBox is called.
			hitBox.set(getScreenPositionX(), getScreenPositionY(), getScreenSizeX(), getScreenSizeY());
		}
		return hitBox;
	}

	/**
	 * Changes the scale factor of the image
	 * @param scale factor
	 * @return the image object itself for method chaining
	 */
	public Image changeScale(float scale) {
		setScale(scale);
		return this;
	}

	/**
	 * Gets the scale factor of the image
	 * @return factor
	 */
	private float getScale() {
		return scale;
	}

	/**
	 * Sets the scale factor of the image
	 * @param scale factor
	 */
	private void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Gets the position of the image on the screen
	 * @return position (x-axis)
	 */
	@Override
	public int getScreenPositionX() {
		int screenPositionX;
		switch (getAnchorX()) {
			case Close:
				screenPositionX = super.getScreenPositionX();
				break;
			case Middle:
				// This shifts left by half the scaled width using integer division: position 100
				// with width 51 gives 100 - 25 = 75.
				screenPositionX = super.getScreenPositionX() - getScreenSizeX() / 2;
				break;
			case Far:
				screenPositionX = super.getScreenPositionX() - getScreenSizeX();
				break;
			default:
				// This is only reached for an anchor other than Close, Middle and Far.
				screenPositionX = 0;
				break;
		}
		return screenPositionX;
	}

	/**
	 * Gets the position of the image on the screen
	 * @return position (y-axis)
	 */
	@Override
	public int getScreenPositionY() {
		int screenPositionY;
		switch (getAnchorY()) {
			case Close:
				screenPositionY = super.getScreenPositionY();
				break;
			case Middle:
				screenPositionY = super.getScreenPositionY() - getScreenSizeY() / 2;
				break;
			case Far:
				screenPositionY = super.getScreenPositionY() - getScreenSizeY();
				break;
			default:
				screenPositionY = 0;
				break;
		}
		return screenPositionY;
	}

	/**
	 * Gets the size of the image on the screen (x-axis)
	 * @return size
	 */
	public int getScreenSizeX() {
		// Precedence is explicit size, then frame size, then texture size, each multiplied by
		// scale and truncated. For example, scale 1.5 with a 32 px frame gives 48. With no size
		// set and no texture loaded it gives 0.
		return getSizeX() > 0 ? (int) (getScale() * getSizeX()) : getFrameSizeX() > 0 ? (int) (getScale() * getFrameSizeX()) : (int) (getScale() * getTextureSizeX());
	}

	/**
	 * Gets the size of the image on the screen (y-axis)
	 * @return size
	 */
	public int getScreenSizeY() {
		return getSizeY() > 0 ? (int) (getScale() * getSizeY()) : getFrameSizeY() > 0 ? (int) (getScale() * getFrameSizeY()) : (int) (getScale() * getTextureSizeY());
	}

	/**
	 * Centers the position of the image in a screen dimension
	 * @return the image object itself for method chaining
	 */
	public Image center() {
		centerX();
		centerY();
		return this;
	}

	/**
	 * Centers the position of the image in x-axis of the screen dimension
	 * @return the image object itself for method chaining
	 */
	public Image centerX() {
		return setAnchorX(EntityAnchor.Middle);
	}

	/**
	 * Gets the anchor (x-axis) for the position of the image
	 * @return anchor position
	 */
	private EntityAnchor getAnchorX() {
		return anchorX;
	}

	/**
	 * Sets the anchor (x-axis) for the position of the image
	 * @param anchorX anchor position
	 * @return the image object itself for method chaining
	 */
	private Image setAnchorX(EntityAnchor anchorX) {
		this.anchorX = anchorX;
		return this;
	}

	/**
	 * Centers the position of the image in y-axis of the screen dimension
	 * @return the image object itself for method chaining
	 */
	public Image centerY() {
		return setAnchorY(EntityAnchor.Middle);
	}

	/**
	 * Gets the anchor (y-axis) for the position of the image
	 * @return anchor position
	 */
	private EntityAnchor getAnchorY() {
		return anchorY;
	}

	/**
	 * Sets the anchor (y-axis) for the position of the image
	 * @param anchorY anchor position
	 * @return the image object itself for method chaining
	 */
	private Image setAnchorY(EntityAnchor anchorY) {
		this.anchorY = anchorY;
		return this;
	}

	/**
	 * Changes the texture of the image
	 * @param asset path to the texture, relative to the assets folder
	 */
	public void changeAsset(String asset) {
		// An equal id is a no-op. Otherwise the current texture is freed before the id is
		// replaced, since unload frees by the stored id.
		if (asset == null || !asset.equals(getAsset())) {
			unload();
			setAsset(asset);
			load();
		}
	}

	/**
	 * Gets the id of the texture to be loaded in the asset manager
	 * @return id
	 */
	public String getAsset() {
		return asset;
	}

	/**
	 * Sets the id of the texture to be loaded in the asset manager
	 * @param asset id
	 */
	private void setAsset(String asset) {
		this.asset = asset;
	}

	/**
	 * Gets the sprite of the texture
	 * @return sprite
	 */
	private Sprite getSprite() {
		// This needs a loaded texture asset. doDraw only calls it after isHidden has confirmed a
		// texture.
		return getTextureAsset().getSprite();
	}

	/**
	 * Gets the texture size (x-axis)
	 * @return size [px]
	 */
	public int getTextureSizeX() {
		return getTexture() == null ? 0 : getTexture().getWidth();
	}

	/**
	 * Gets the texture size (y-axis)
	 * @return size [px]
	 */
	public int getTextureSizeY() {
		return getTexture() == null ? 0 : getTexture().getHeight();
	}

	/**
	 * Gets the texture
	 * @return texture, may be null, if the texture asset is not loaded yet
	 * @see #load()
	 */
	private Texture getTexture() {
		// This is null before doSetUp and whenever the asset id is null.
		return getTextureAsset() == null ? null : getTextureAsset().getTexture();
	}

	/**
	 * Loads the texture asset referenced by this image
	 */
	private void loadTextureAsset() {
		setTextureAsset(getAssetManager().getTexture(getAsset()));
	}

	/**
	 * Unloads the texture asset referenced by this image
	 */
	private void unloadTextureAsset() {
		// The texture asset is replaced by whatever freeTexture returns.
		setTextureAsset(getAssetManager().freeTexture(getAsset()));
	}

	/**
	 * Gets the texture asset to be rendered using this image
	 * @return asset
	 */
	private TextureAsset getTextureAsset() {
		return textureAsset;
	}

	/**
	 * Sets the texture asset to be rendered using this image
	 * @param textureAsset asset
	 */
	private void setTextureAsset(TextureAsset textureAsset) {
		this.textureAsset = textureAsset;
	}

	/**
	 * Changes the alpha value of the image
	 * @param alpha [0;1]
	 * @return the image object itself for method chaining
	 */
	public Image changeAlpha(float alpha) {
		// The value is clamped to [0;1]: 1.4 becomes 1 and -0.2 becomes 0.
		setAlpha(alpha);
		if (getAlpha() > 1) {
			setAlpha(1);
		}
		if (getAlpha() < 0) {
			setAlpha(0);
		}
		return this;
	}

	/**
	 * Increases the alpha value of the sprite
	 * @param by increase amount [0;1]
	 */
	public void increaseAlpha(float by) {
		// Only the upper bound is checked here.
		setAlpha(getAlpha() + by);
		if (getAlpha() > 1) {
			setAlpha(1);
		}
	}

	/**
	 * Decreases the alpha value of the sprite
	 * @param by decrease amount [0;1]
	 */
	public void decreaseAlpha(float by) {
		// Only the lower bound is checked here.
		setAlpha(getAlpha() - by);
		if (getAlpha() < 0) {
			setAlpha(0);
		}
	}

	/**
	 * Shows the image
	 * @return the image object itself for method chaining
	 */
	public Image show() {
		return changeAlpha(1);
	}

	/**
	 * Hides the image
	 * @return the image object itself for method chaining
	 */
	public Image hide() {
		return changeAlpha(0);
	}

	/**
	 * Changes the alpha value of the image
	 * @param alpha [0;1]
	 */
	private void setAlpha(float alpha) {
		// Alpha lives in the owned color, so a Color obtained from getColor reflects and can
		// change it.
		getColor().a = alpha;
	}

	/**
	 * Checks, if the image is hidden
	 * @return true, if the image is hidden
	 */
	public boolean isHidden() {
		return !isVisible();
	}

	/**
	 * Checks, if the image is visible
	 * @return true, if the image is visible
	 */
	public boolean isVisible() {
		// An image without a loaded texture counts as hidden even at full alpha, so doDraw skips
		// it.
		return getAlpha() > 0 && getTexture() != null;
	}

	/**
	 * Gets the alpha value of the image
	 * @return [0;1]
	 */
	public float getAlpha() {
		return getColor().a;
	}

	/**
	 * Changes the color of the image
	 * @param color to add on rendering
	 * @return the image object itself for method chaining
	 */
	public Image changeColor(Color color) {
		setColor(color);
		return this;
	}

	/**
	 * Gets the color of the image
	 * @return color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color of the image
	 * @param color color
	 */
	private void setColor(Color color) {
		// The argument is copied into the owned instance, including its alpha, so later changes to
		// the argument do not reach the image.
		this.color.set(color);
	}

	/**
	 * Resets the rotation of the image
	 * @return the image object itself for method chaining
	 */
	public Image resetRotation() {
		return setRotation(0);
	}

	/**
	 * Increments the rotation of the image
	 * @param by amount [rad]
	 * @return the image object itself for method chaining
	 */
	public Image incrementRotation(float by) {
		return setRotation(getRotation() + by);
	}

	/**
	 * Changes the rotation of the image
	 * @param rotation [rad]
	 * @return the image object itself for method chaining
	 */
	public Image changeRotation(double rotation) {
		setRotation(rotation);
		return this;
	}

	/**
	 * Decrements the rotation of the image
	 * @param by amount [rad]
	 * @return the image object itself for method chaining
	 */
	public Image decrementRotation(double by) {
		return setRotation(getRotation() - by);
	}

	/**
	 * Gets the rotation of the image
	 * @return rotation [rad]
	 */
	public double getRotation() {
		return rotation;
	}

	/**
	 * Sets the rotation of the image
	 * @param rotation [rad]
	 * @return this image for call chaining
	 */
	private Image setRotation(double rotation) {
		this.rotation = rotation;
		return this;
	}

	/**
	 * Gets the found position of the region of the texture to be rendered
	 * @return position (x-axis) [px]
	 */
	private int getRegionPositionX() {
		// Column times region width: index 10 with 8 frames per row and 32 px regions gives x = 2
		// * 32 = 64.
		return getFrameIndex() % getFramePerRow() * getRegionSizeX();
	}

	/**
	 * Gets the found position of the region of the texture to be rendered
	 * @return position (y-axis) [px]
	 */
	private int getRegionPositionY() {
		// Row times region height: index 10 with 8 frames per row and 32 px regions gives y = 1 *
		// 32 = 32.
		return getFrameIndex() / getFramePerRow() * getRegionSizeY();
	}

	/**
	 * Gets the number of frames per row of the sprite sheet
	 * @return frames per row
	 */
	public int getFramePerRow() {
		// A 256 px texture with 32 px frames gives 8. With frameSizeX -1 the result is the
		// negative texture width, and index 0 still maps to 0. A frameSizeX of 0 throws
		// ArithmeticException.
		return getTextureSizeX() / getFrameSizeX();
	}

	/**
	 * Gets the size of the region of the texture to be rendered
	 * @return size (x-axis) [px]
	 */
	private int getRegionSizeX() {
		return getFrameSizeX() > 0 ? getFrameSizeX() : getTextureSizeX();
	}

	/**
	 * Gets the size of the region of the texture to be rendered
	 * @return size (y-axis) [px]
	 */
	private int getRegionSizeY() {
		return getFrameSizeY() > 0 ? getFrameSizeY() : getTextureSizeY();
	}

	/**
	 * Gets the index of the frame in the sprite sheet
	 *
	 * @return index
	 */
	private int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Sets the index of the frame in the sprite sheet
	 *
	 * @param frameIndex index
	 */
	protected void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	/**
	 * Gets the size of the frame (x-axis)
	 *
	 * @return size [px]
	 */
	public int getFrameSizeX() {
		return frameSizeX;
	}

	/**
	 * Sets the size of the frame (x-axis)
	 *
	 * @param frameSizeX size [px]
	 */
	private void setFrameSizeX(int frameSizeX) {
		this.frameSizeX = frameSizeX;
	}

	/**
	 * Gets the size of the frame (y-axis)
	 *
	 * @return size [px]
	 */
	public int getFrameSizeY() {
		return frameSizeY;
	}

	/**
	 * Sets the size of the frame (y-axis)
	 *
	 * @param frameSizeY size [px]
	 */
	private void setFrameSizeY(int frameSizeY) {
		this.frameSizeY = frameSizeY;
	}

	/**
	 * Loads the image to be rendered
	 */
	private void load() {
		if (getAsset() != null) {
			loadTextureAsset();
		}
	}

	/**
	 * Unloads the image to be rendered
	 */
	private void unload() {
		if (getAsset() != null) {
			unloadTextureAsset();
		}
	}

	@Override
	protected void doSetUp() {
		load();
	}

	@Override
	protected void doTearDown() {
		unload();
	}

	@Override
	protected void doDraw(SpriteBatch spriteBatch) {
		if (!isHidden()) {
			int initialPositionX = getScreenPositionX();
			int initialPositionY = getScreenPositionY();
			if (!isExcludedFromCamera()) {
				// The camera shift is applied only when drawing, not to the hit box.
				initialPositionX = getEngine().getCameraManager().getElementPositionX(initialPositionX);
				initialPositionY = getEngine().getCameraManager().getElementPositionY(initialPositionY);
			}
			// LibGDX draws relative to the bottom, our coordinate system draws relative to the top, therefore height needs to be subtracted
			// For example, a 480 px screen, top 100 and height 50 gives a bottom edge at 480 - 100
			// - 50 = 330.
			int positionY = getEngine().getScreenSizeY() - initialPositionY - getScreenSizeY();
			int sizeX = getScreenSizeX();
			int sizeY = getScreenSizeY();
			
			getSprite().setRegion(getRegionPositionX(), getRegionPositionY(), getRegionSizeX(), getRegionSizeY());
			getSprite().setBounds(initialPositionX, positionY, sizeX, sizeY);
			getSprite().setColor(getColor());
			// The origin is at the centre, so rotation turns the sprite about its middle.
			getSprite().setOrigin(sizeX / 2, sizeY / 2);
			// libGDX expects degrees with positive values turning counter-clockwise. The negation
			// makes positive radians turn clockwise, so π/2 becomes -90.
			getSprite().setRotation((float) (-getRotation() * 180 / Math.PI));
			getSprite().draw(spriteBatch);
		}
	}

	@Override
	public Entity changePositionX(int positionX) {
		// Moving the image moves its hit box, so the cached one is dropped.
		invalidateHitBox();
		return super.changePositionX(positionX);
	}

	@Override
	public Entity changePositionY(int positionY) {
		invalidateHitBox();
		return super.changePositionY(positionY);
	}

	@Override
	public Entity changeOffsetX(int offsetX) {
		invalidateHitBox();
		return super.changeOffsetX(offsetX);
	}

	@Override
	public Entity changeOffsetY(int offsetY) {
		invalidateHitBox();
		return super.changeOffsetY(offsetY);
	}

}
