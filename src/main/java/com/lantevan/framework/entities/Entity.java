/*
 * Base of a tree of drawable entities. Each entity has a local position, offset and size, an
 * optional parent with ordered children, a table of named event listeners and a drawing pass.
 * Screen position and engine are found by walking up the parents, so only the root needs
 * setEngine. register sets a child's parent and then runs its setUp; removal tears the child down
 * first, which in turn removes its own children. draw renders the children first and then the
 * entity itself.
 */
package com.lantevan.framework.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.asset.AssetManager;
import com.lantevan.framework.managers.particle.ParticleManager;
import com.lantevan.framework.managers.time.TimeManager;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Entity {
	private KeenGame engine;
	private int positionX;
	private int positionY;
	private int offsetX;
	private int offsetY;
	private int sizeX;
	private int sizeY;
	private int layerIndex;
	private float order;
	private Entity parent;
	private ArrayList<Entity> children;
	private HashMap<String, ArrayList<EntityListener>> listeners;
	private DrawingPass drawingPass;
	
	protected Entity(){
		this(0, 0);
	}
	protected Entity(int positionX, int positionY){
		this(positionX, positionY, 0, 0);
	}
	/**
	 * The children list, the listener table and the Normal pass are created here, so none of them
	 * is null afterwards.
	 */
	protected Entity(int positionX, int positionY, int sizeX, int sizeY){
		setPositionX(positionX);
		setPositionY(positionY);
		setSizeX(sizeX);
		setSizeY(sizeY);
		
		setChildren(new ArrayList<Entity>());
		setListeners(new HashMap<String, ArrayList<EntityListener>>());
		setDrawingPass(DrawingPass.Normal);
	}
	
	public Entity effect(){
		return changeDrawingPass(DrawingPass.Effect);
	}
	private Entity changeDrawingPass(DrawingPass drawingPass){
		setDrawingPass(drawingPass);
		return this;
	}
	public DrawingPass getDrawingPass() {
		return drawingPass;
	}
	public void setDrawingPass(DrawingPass drawingPass) {
		this.drawingPass = drawingPass;
	}
	
	public Entity changeOffset(int offsetX, int offsetY){
		changeOffsetX(offsetX);
		changeOffsetY(offsetY);
		return this;
	}
	
	public Entity changeOffsetX(int offsetX){
		setOffsetX(offsetX);
		return this;
	}
	private int getOffsetX() {
		return offsetX;
	}
	private void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	
	public Entity changeOffsetY(int offsetY){
		setOffsetY(offsetY);
		return this;
	}
	private int getOffsetY() {
		return offsetY;
	}
	private void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	
	/**
	 * The listener list for an event is created on first use. The same listener added twice is
	 * called twice.
	 */
	public Entity on(String eventName, EntityListener listener){
		if(!containsEvent(eventName))
			createEvent(eventName);
		getEvent(eventName).add(listener);
		
		return this;
	}
	/**
	 * Empties the event's listener list but keeps its key; off() with no argument drops every
	 * event.
	 */
	public Entity off(String eventName){
		if(containsEvent(eventName))
			getEvent(eventName).clear();
		
		return this;
	}
	public Entity off(){
		getListeners().clear();
		
		return this;
	}
	/**
	 * Listeners run in the order they were added, and an event with no listeners does nothing.
	 * Adding a listener to the same event from inside a listener throws
	 * ConcurrentModificationException from the loop.
	 */
	protected void fire(String eventName){
		if(containsEvent(eventName)){
			for(EntityListener listener : getEvent(eventName))
				listener.call(this, eventName);
		}
	}
	private boolean containsEvent(String eventName){
		return getListeners().containsKey(eventName);
	}
	private void createEvent(String eventName){
		getListeners().put(eventName, new ArrayList<EntityListener>());
	}
	private ArrayList<EntityListener> getEvent(String eventName){
		return containsEvent(eventName) ? getListeners().get(eventName) : null;
	}
	private HashMap<String, ArrayList<EntityListener>> getListeners() {
		return listeners;
	}
	private void setListeners(HashMap<String, ArrayList<EntityListener>> listeners) {
		this.listeners = listeners;
	}
	public int getLayerIndex() {
		return layerIndex;
	}
	protected void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}
	public float getOrder() {
		return order;
	}
	public void setOrder(float order) {
		this.order = order;
	}
	
	public Entity changePosition(int positionX, int positionY){
		changePositionX(positionX);
		changePositionY(positionY);
		
		return this;
	}
	public Entity changePositionX(int positionX){
		setPositionX(positionX);
		return this;
	}
	public int getScreenPositionX(){
		// The offset adds to this entity's own position, and parents' values add on top. A parent
		// at screen x 100 with a child at position 20 and offset 5 puts the child at 125.
		return hasParent() ? getParent().getScreenPositionX() + getPositionX() + getOffsetX() : getPositionX() + getOffsetX();
	}
	public int getPositionX() {
		return positionX;
	}
	private void setPositionX(int positionX) {
		this.positionX = positionX;
	}
	public Entity changePositionY(int positionY){
		setPositionY(positionY);
		return this;
	}
	public int getScreenPositionY(){
		return hasParent() ? getParent().getScreenPositionY() + getPositionY() + getOffsetY() : getPositionY() + getOffsetY();
	}
	public int getPositionY() {
		return positionY;
	}
	private void setPositionY(int positionY) {
		this.positionY = positionY;
	}
	
	public Entity changeSize(int sizeX, int sizeY){
		changeSizeX(sizeX);
		changeSizeY(sizeY);
		
		return this;
	}
	public Entity changeSizeX(int sizeX){
		setSizeX(sizeX);
		return this;
	}
	public int getSizeX() {
		return sizeX;
	}
	private void setSizeX(int sizeX) {
		this.sizeX = sizeX;
	}
	public Entity changeSizeY(int sizeY){
		setSizeY(sizeY);
		return this;
	}
	public int getSizeY() {
		return sizeY;
	}
	private void setSizeY(int sizeY) {
		this.sizeY = sizeY;
	}
	public boolean hasParent(){
		return getParent() != null;
	}
	protected Entity getParent(){
		return parent;
	}
	private void setParent(Entity parent){
		this.parent = parent;
	}
	protected boolean containsChildren(){
		return getChildCount() > 0;
	}
	protected int getChildCount(){
		return getChildren().size();
	}
	protected Entity getChild(int index){
		return getChildren().get(index);
	}
	protected void register(Entity child){
		add(child);
	}
	protected void unregister(Entity child){
		remove(child);
	}
	/**
	 * The parent is set before setUp, so the child's doSetUp can already reach the engine and its
	 * managers through the parent, as Button does to load its textures.
	 */
	private void add(Entity child){
		getChildren().add(child);
		child.setParent(this);
		child.setUp();
	}
	/**
	 * A child that is not in the list is ignored. It is torn down while still attached, so its
	 * doTearDown can still reach the engine through the parent.
	 */
	private void remove(Entity child){
		if(contains(child)){
			child.tearDown();
			getChildren().remove(child);
			child.setParent(null);
		}
	}
	private boolean contains(Entity child){
		return getChildren().contains(child);
	}
	/**
	 * Always removes index 0 instead of looping over the list, because each removal changes the
	 * list.
	 */
	public void clear(){
		while(containsChildren())
			remove(getChild(0));
	}
	/**
	 * Returns the live list, so adding to it directly skips setParent and setUp.
	 */
	public ArrayList<Entity> getChildren(){
		return children;
	}
	private void setChildren(ArrayList<Entity> children) {
		this.children = children;
	}
	
	/**
	 * These return null when no engine can be reached, which happens for a root entity that has
	 * not had setEngine called.
	 */
	protected ParticleManager getParticleManager(){
		return getEngine() == null ? null : getEngine().getParticleManager();
	}
	protected TimeManager getTimeManager(){
		return getEngine() == null ? null : getEngine().getTimeManager();
	}
	protected AssetManager getAssetManager(){
		return getEngine() == null ? null : getEngine().getAssetManager();
	}
	protected KeenGame getEngine(){
		return hasParent() ? getParent().getEngine() : engine;
	}
	public void setEngine(KeenGame engine){
		this.engine = engine;
	}
	public void setUp(){
		doSetUp();
	}
	/**
	 * Children are torn down and detached before this entity's own doTearDown. Detaching this
	 * entity from its parent is left to remove.
	 */
	public void tearDown(){
		while(containsChildren())
			remove(getChild(0));
		doTearDown();
	}
	/**
	 * Children are drawn before this entity, and a SpriteBatch draws later calls over earlier
	 * ones.
	 */
	public void draw(SpriteBatch spriteBatch){
		for(Entity child : getChildren())
			child.draw(spriteBatch);
		doDraw(spriteBatch);
	}
	
	protected abstract void doSetUp();
	protected abstract void doTearDown();
	protected abstract void doDraw(SpriteBatch spriteBatch);
}
