/*
 * A focusable, clickable button. It fetches its background and highlight textures from the
 * engine's asset manager on setUp and frees them on tearDown. It draws the background and, only
 * while focused, the highlight at the same spot on top. Its size is taken from the background
 * asset, so it reads 0 until setUp has run. select hands the button's value string to an optional
 * callback.
 */
package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.lantevan.framework.managers.asset.TextureAsset;

public class Button extends Entity {
	private String value;
	private TextureAsset background;
	private String backgroundAsset;
	private TextureAsset highlight;
	private String highlightAsset;
	private ButtonCallback callback;
	private boolean isFocused;
	
	public Button(String value, int positionX, int positionY, String backgroundAsset, String highlightAsset){
		// Builds the button without a callback, so select does nothing.
		this(value, positionX, positionY, backgroundAsset, highlightAsset, null);
	}
	public Button(String value, int positionX, int positionY, String backgroundAsset, String highlightAsset, ButtonCallback callback){
		super(positionX, positionY);

		setValue(value);
		setBackgroundAsset(backgroundAsset);
		setHighlightAsset(highlightAsset);
		setCallback(callback);
	}
	
	public String getValue() {
		return value;
	}
	private void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Runs the callback only if one was given; with no callback the call is silently ignored.
	 */
	public void select(){
		if(getCallback() != null)
			getCallback().call(getValue());
	}
	private ButtonCallback getCallback() {
		return callback;
	}
	private void setCallback(ButtonCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Both screen sizes are 0 until the background texture is loaded.
	 */
	public int getScreenSizeX() {
		return getBackground() == null ? 0 : getBackground().getSizeX();
	}
	public int getScreenSizeY() {
		return getBackground() == null ? 0 : getBackground().getSizeY();
	}
	/**
	 * Tests the local position, ignoring parent and offset, while collidesWith tests the screen
	 * position. The two give different answers for a button with a parent or an offset.
	 */
	public boolean collideWith(int positionX, int positionY) {
		Rectangle hitBox = new Rectangle(getPositionX(), getPositionY(), getScreenSizeX(), getScreenSizeY());
		return hitBox.contains(positionX, positionY);
	}
	private void loadImages(){
		loadBackground();
		loadHighlight();
	}
	private void unloadImages(){
		unloadBackground();
		unloadHighlight();
	}
	
	public boolean collidesWith(int positionX, int positionY){
		return new Rectangle(getScreenPositionX(), getScreenPositionY(), getScreenSizeX(), getScreenSizeY()).contains(positionX, positionY);
	}
	
	private Texture getBackgroundTexture(){
		return getBackground() == null ? null : getBackground().getTexture();
	}
	
	@Override
	public int getSizeX(){
		return getBackground() == null ? 0 : getBackground().getSizeX();
	}
	@Override
	public int getSizeY(){
		return getBackground() == null ? 0 : getBackground().getSizeY();
	}
	
	/**
	 * Any texture already held is freed first, so a repeated setUp releases the previous texture
	 * before requesting it again.
	 */
	private void loadBackground(){
		if(getBackground() != null)
			unloadBackground();
		setBackground(getAssetManager().getTexture(getBackgroundAsset()));
	}
	private void unloadBackground(){
		// The field takes whatever freeTexture returns rather than being set to null here.
		if(getBackground() != null)
			setBackground(getAssetManager().freeTexture(getBackgroundAsset()));
	}
	private TextureAsset getBackground() {
		return background;
	}
	private void setBackground(TextureAsset background) {
		this.background = background;
	}
	private Texture getHighlightTexture(){
		return getHighlight() == null ? null : getHighlight().getTexture();
	}
	/**
	 * Follows the same free-then-request order as loadBackground.
	 */
	private void loadHighlight(){
		if(getHighlight() != null)
			unloadHighlight();
		setHighlight(getAssetManager().getTexture(getHighlightAsset()));
	}
	private void unloadHighlight(){
		if(getHighlight() != null)
			setHighlight(getAssetManager().freeTexture(getHighlightAsset()));
	}
	private TextureAsset getHighlight() {
		return highlight;
	}
	private void setHighlight(TextureAsset highlight) {
		this.highlight = highlight;
	}
	private String getBackgroundAsset() {
		return backgroundAsset;
	}
	private void setBackgroundAsset(String backgroundAsset) {
		this.backgroundAsset = backgroundAsset;
	}
	private String getHighlightAsset() {
		return highlightAsset;
	}
	private void setHighlightAsset(String highlightAsset) {
		this.highlightAsset = highlightAsset;
	}
	
	public void focus(){
		setIsFocused(true);
	}
	public void blur(){
		setIsFocused(false);
	}
	public boolean isFocused(){
		return isFocused;
	}
	private void setIsFocused(boolean isFocused){
		this.isFocused = isFocused;
	}
	
	@Override
	protected void doSetUp() {
		loadImages();		
	}
	@Override
	protected void doTearDown() {
		unloadImages();
	}
	@Override
	protected void doDraw(SpriteBatch spriteBatch) {
		int positionX = getScreenPositionX();
		// Entity Y counts from the top, SpriteBatch from the bottom. With a 600 px screen, a screen
		// Y of 100 and height 50, the drawing Y is 450.
		int positionY = getEngine().getScreenSizeY() - getScreenPositionY() - getSizeY();
		
		// The highlight is drawn after the background at the same coordinates, so it appears over
		// it.
		spriteBatch.draw(getBackgroundTexture(), positionX, positionY);
		if(isFocused())
			spriteBatch.draw(getHighlightTexture(), positionX, positionY);
	}
}
