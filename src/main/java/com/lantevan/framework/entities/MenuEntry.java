package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A menu entry draws a background and text for the entry and supports multiple states for menu navigation
 */

public class MenuEntry extends Entity {

	private MenuEntryState state;		// state of the entry
	private Image background;			// background to be displayed behind the label
	private Image foreground;			// foreground to be displayed in front of the label
	private Text label;					// text label of the entry
	private String labelAsset;			// asset to be drawn for the label
	private String labelText;			// text to be drawn for the label
	private String value;				// value of the menu entry passed to the callback
	private int paddingX;				// horizontal spacing between the border of the background and the label
	private int paddingY;				// vertical spacing between the border of the background and the label
	private MenuEntryCallback callback;	// callback to invoke on selecting the entry
	/**
	 * This is the background texture id. A null id yields a background image without a texture.
	 */
	private String asset;

	/**
	 * Creates a new menu entry
	 * @param asset asset path, relative to the assets folder
	 * @param labelAsset asset path, relative to the assets folder
	 * @param paddingX horizontal spacing between the border of the background and the label
	 * @param paddingY vertical spacing between the border of the background and the label
	 * @param value value of the menu entry passed to the callback
	 * @param labelText text label of the entry
	 * @param callback callback to invoke on selecting the entry
	 */
	public MenuEntry(String asset, String labelAsset, int paddingX, int paddingY, String value, String labelText, MenuEntryCallback callback) {
		setValue(value);
		setPaddingX(paddingX);
		setPaddingY(paddingY);
		setAsset(asset);
		setLabelAsset(labelAsset);
		setLabelText(labelText);
		setCallback(callback);
		// New entries start disabled; enable() moves them to Default.
		setState(MenuEntryState.Disabled);
	}

	/**
	 * Gets the horizontal spacing between the border of the background and the label
	 * @return spacing [px]
	 */
	private int getPaddingX() {
		return paddingX;
	}

	/**
	 * Sets the horizontal spacing between the border of the background and the label
	 * @param paddingX spacing [px]
	 */
	private void setPaddingX(int paddingX) {
		this.paddingX = paddingX;
	}

	/**
	 * Gets the vertical spacing between the border of the background and the label
	 * @return spacing [px]
	 */
	private int getPaddingY() {
		return paddingY;
	}

	/**
	 * Sets the vertical spacing between the border of the background and the label
	 * @param paddingY spacing [px]
	 */
	private void setPaddingY(int paddingY) {
		this.paddingY = paddingY;
	}

	/**
	 * Gets the callback of the menu entry
	 * @return callback
	 */
	private MenuEntryCallback getCallback() {
		return callback;
	}

	/**
	 * Sets the callback of the menu entry
	 * @param callback callback
	 */
	private void setCallback(MenuEntryCallback callback) {
		this.callback = callback;
	}

	/**
	 * Gets the asset of the background of the entry
	 * @return asset, may be null
	 */
	private String getAsset() {
		return asset;
	}

	/**
	 * Sets the asset of the background of the entry
	 * @param asset asset, may be null
	 */
	private void setAsset(String asset) {
		this.asset = asset;
	}
	/**
	 * Shows the background of the entry
	 */
	public void showBackground() {
		changeBackgroundAlpha(1);
	}

	/**
	 * Hides the background of the entry
	 */
	public void hideBackground() {
		changeBackgroundAlpha(0);
	}

	/**
	 * Changes the alpha value of the background of the entry
	 * @param alpha alpha value [0;1]
	 */
	public void changeBackgroundAlpha(float alpha) {
		getBackground().changeAlpha(alpha);
	}

	/**
	 * Gets the alpha value of the background of the entry
	 * @return alpha value [0;1]
	 */
	public float getBackgroundAlpha() {
		return getBackground().getAlpha();
	}

	/**
	 * The entry's size is its background's, so this throws NullPointerException before doSetUp has
	 * created the background.
	 */
	public int getScreenSizeX() {
		return getBackground().getScreenSizeX();
	}

	public int getScreenSizeY() {
		return getBackground().getScreenSizeY();
	}

	/**
	 * Checks, if the entry collides with a given screen coordinate
	 * @param positionX position (x-axis) [screen px]
	 * @param positionY position (y-axis) [screen px]
	 * @return true, if the entry collides with the input
	 */
	public boolean collidesWith(int positionX, int positionY) {
		return getBackground().collidesWith(positionX, positionY);
	}

	/**
	 * Loads the background of the entry
	 */
	private void loadBackground() {
		// The background is created on setUp, not in the constructor. Every method that goes
		// through getBackground needs setUp to have run.
		register(background = new Image(getAsset()));
	}

	/**
	 * Unloads the background of the entry
	 */
	private void unloadBackground() {
		unregister(getBackground());
	}

	/**
	 * Gets the background of the entry
	 * @return background, may be null
	 */
	private Image getBackground() {
		return background;
	}

	/**
	 * Sets the background of the entry
	 *
	 * @param background background, may be null
	 */
	private void setBackground(Image background) {
		this.background = background;
	}

	/**
	 * Changes the asset of the foreground of the entry
	 * @param asset asset, may be null
	 */
	public void changeForegroundAsset(String asset) {
		getForeground().changeAsset(asset);
	}

	/**
	 * Shows the foreground of the entry
	 */
	public void showForeground() {
		changeForegroundAlpha(1);
	}

	/**
	 * Hides the foreground of the entry
	 */
	public void hideForeground() {
		changeForegroundAlpha(0);
	}

	/**
	 * Gets the alpha value of the foreground of the entry
	 * @return alpha value [0;1]
	 */
	public float getForegroundAlpha() {
		return getForeground().getAlpha();
	}

	/**
	 * Changes the alpha value of the foreground of the entry
	 * @param alpha [0;1]
	 */
	public void changeForegroundAlpha(float alpha) {
		getForeground().changeAlpha(alpha);
	}

	/**
	 * Loads the foreground of the entry
	 */
	private void loadForeground() {
		// The foreground starts without an asset, so it stays invisible until
		// changeForegroundAsset loads one.
		register(foreground = new Image());
	}

	/**
	 * Unloads the foreground of the entry
	 */
	private void unloadForeground() {
		unregister(getForeground());
	}

	/**
	 * Gets the foreground of the entry
	 *
	 * @return foreground, may be null
	 */
	private Image getForeground() {
		return foreground;
	}

	/**
	 * Sets the foreground of the entry
	 * @param foreground foreground, may be null
	 */
	private void setForeground(Image foreground) {
		this.foreground = foreground;
	}

	/**
	 * Shows the label, background and foreground of the entry
	 */
	public void show() {
		changeAlpha(1);
	}

	/**
	 * Hides the label, background and foreground of the entry
	 */
	public void hide() {
		changeAlpha(0);
	}

	/**
	 * Changes the alpha value of the label, background and foreground of the entry
	 * @param alpha alpha value [0;1]
	 */
	public void changeAlpha(float alpha) {
		getBackground().changeAlpha(alpha);
		getForeground().changeAlpha(alpha);
		// This requires doSetUp to have created all three children, otherwise it throws
		// NullPointerException.
		getLabel().changeAlpha(alpha);
	}

	/**
	 * Checks, if the entry is disabled
	 * @return true, if the entry is disabled
	 */
	public boolean isDisabled() {
		return getState() == MenuEntryState.Disabled;
	}

	/**
	 * Checks, if the entry is highlighted
	 * @return true, if the entry is highlighted
	 */
	public boolean isHighlighted() {
		return getState() == MenuEntryState.Highlighted;
	}

	/**
	 * Checks, if the entry is blurred
	 * @return true, if the entry is blurred
	 */
	public boolean isBlurred() {
		// Default counts as blurred, so enable() and blur() lead to the same state.
		return getState() == MenuEntryState.Default;
	}

	/**
	 * Checks, if the entry is selected
	 * @return true, if the entry is selected
	 */
	public boolean isSelected() {
		return getState() == MenuEntryState.Selected;
	}

	/**
	 * Enables the entry
	 */
	public void enable() {
		setState(MenuEntryState.Default);
	}

	/**
	 * Disables the entry
	 */
	public void disable() {
		setState(MenuEntryState.Disabled);
	}

	/**
	 * Highlights the entry
	 */
	public void highlight() {
		setState(MenuEntryState.Highlighted);
	}

	/**
	 * Blurs the entry
	 */
	public void blur() {
		setState(MenuEntryState.Default);
	}

	/**
	 * Selects the menu entry, invoking the callback and setting its state to Selected
	 */
	public void select() {
		setState(MenuEntryState.Selected);
		// The state is set first, so the callback already sees isSelected() as true. Disabled
		// entries are not checked here, and a null callback throws NullPointerException.
		getCallback().run(getValue());
	}

	/**
	 * Gets the state of the entry
	 * @return state
	 */
	private MenuEntryState getState() {
		return state;
	}

	/**
	 * Sets the state of the entry
	 * @param state state
	 */
	private void setState(MenuEntryState state) {
		this.state = state;
	}

	/**
	 * Gets the value of the entry
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the entry
	 * @param value value
	 */
	private void setValue(String value) {
		this.value = value;
	}

	/**
	 * Shows the label of the entry
	 */
	public void showLabel() {
		changeLabelAlpha(1);
	}

	/**
	 * Hides the label of the entry
	 */
	public void hideLabel() {
		changeLabelAlpha(0);
	}

	/**
	 * Changes the alpha value of the label of the entry
	 * @param alpha alpha value [0;1]
	 */
	public void changeLabelAlpha(float alpha) {
		getLabel().changeAlpha(alpha);
	}

	/**
	 * Gets the alpha value of the label of the entry
	 * @return alpha value [0;1]
	 */
	public float getLabelAlpha() {
		return getLabel().getAlpha();
	}

	/**
	 * Gets the asset of the label of the entry
	 * @return asset
	 */
	private String getLabelAsset() {
		return labelAsset;
	}

	/**
	 * Sets the asset of the label of the entry
	 * @param labelAsset asset
	 */
	private void setLabelAsset(String labelAsset) {
		this.labelAsset = labelAsset;
	}

	/**
	 * Loads the label of the entry
	 */
	private void loadLabel() {
		// This passes the background's screen width, so the background must already be registered;
		// loadBackground therefore runs first in doSetUp.
		register(label = new Text(getLabelAsset(), getPaddingX(), getPaddingY(), getScreenSizeX()));
		getLabel().centerX();
		getLabel().changeContent(getLabelText());
	}

	/**
	 * Unloads the label of the entry
	 */
	private void unloadLabel() {
		unregister(getLabel());
	}

	/**
	 * Gets the label of the entry
	 * @return label
	 */
	private Text getLabel() {
		return label;
	}

	/**
	 * Sets the label of the entry
	 * @param label label
	 */
	private void setLabel(Text label) {
		this.label = label;
	}

	/**
	 * Gets the text of the label of the entry
	 * @return text
	 */
	private String getLabelText() {
		return labelText;
	}

	/**
	 * Sets the text of the label of the entry
	 * @param labelText text
	 */
	private void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	@Override
	protected void doSetUp() {
		// The order matters because loadLabel reads the background's size.
		loadBackground();
		loadForeground();
		loadLabel();
	}

	@Override
	protected void doTearDown() {
		// The fields keep their references after unregistering.
		unloadBackground();
		unloadForeground();
		unloadLabel();
	}

	@Override
	protected void doDraw(SpriteBatch spriteBatch) {
		// Intentionally left empty, the entry only contains objects
	}

	@Override
	public Entity changePositionX(int positionX) {
		// Only the background's hit box is invalidated, because collidesWith delegates to it.
		getBackground().invalidateHitBox();
		return super.changePositionX(positionX);
	}

	@Override
	public Entity changePositionY(int positionY) {
		getBackground().invalidateHitBox();
		return super.changePositionY(positionY);
	}

	@Override
	public Entity changeOffsetX(int offsetX) {
		getBackground().invalidateHitBox();
		return super.changeOffsetX(offsetX);
	}

	@Override
	public Entity changeOffsetY(int offsetY) {
		getBackground().invalidateHitBox();
		return super.changeOffsetY(offsetY);
	}

}
