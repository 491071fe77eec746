/*
 * Represents one spawned item with a type, a lifespan and a fixed position, drawn through two
 * registered images: one picked by type, and a selection overlay that select and deselect show or
 * hide. Each update subtracts the elapsed time from the lifespan and grows both images from one
 * pixel toward the texture size as the lifespan runs out. Both images are created in doSetUp, so
 * the selection and size methods need set-up to have run first.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.lantevan.etoilestar.gamestates.InGameState;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.entities.Image;

public class Unit extends Entity
{
	private String type;
	private long initialLifeSpan;
	private long lifeSpan;
	private int positionX;
	private int positionY;
	private int multiplier;
	private boolean isSelected;
	private Image selectionImage;
	private Image image;
	private InGameState state;
	
	public Unit(String type, long lifeSpan, int positionX, int positionY)
	{
		this.positionX = positionX;
		this.positionY = positionY;
		this.type = type;
		this.initialLifeSpan = lifeSpan;
		this.lifeSpan = lifeSpan;
	}

	public int getMultiplier()
	{
		return multiplier;
	}

	public void setMultiplier(int multiplier)
	{
		this.multiplier = multiplier;
	}

	public void select()
	{
		setIsSelected(true);
		getSelectionImage().show();
		fire("select");
	}
	
	public void deselect()
	{
		setIsSelected(false);
		getSelectionImage().hide();
		fire("deselect");
	}
	
	public boolean isSelected()
	{
		return isSelected;
	}
	
	private void setIsSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	/**
	 * Returns the position given to the constructor, held in this class's own fields.
	 */
	@Override
	public int getPositionX()
	{
		return positionX;
	}
	
	@Override
	public int getPositionY()
	{
		return positionY;
	}
	
	private long getInitialLifeSpan()
	{
		return initialLifeSpan;
	}

	private void setInitialLifeSpan(long initialLifeSpan)
	{
		this.initialLifeSpan = initialLifeSpan;
	}

	public boolean isDead()
	{
		return getLifeSpan() <= 0;
	}
	
	public void decrementLifeSpan(long elapsed)
	{
		setLifeSpan(getLifeSpan() - elapsed);
	}
	
	public long getLifeSpan()
	{
		return lifeSpan;
	}
	
	private void setLifeSpan(long lifeSpan)
	{
		this.lifeSpan = lifeSpan;
	}

	private InGameState getState()
	{
		return state;
	}

	public void setState(InGameState state)
	{
		this.state = state;
	}

	public String getType()
	{
		return type;
	}
	
	private String getTypeAsset()
	{
		return TYPE_ASSET_PREFIX + getType();
	}
	
	private String getSelectionAsset()
	{
		return SELECTION_ASSET;
	}
	
	/**
	 * update resizes the image every tick, so the hit box is invalidated before each read to match
	 * the current size.
	 */
	public Rectangle getHitBox()
	{
		getImage().invalidateHitBox();
		return getImage().getHitBox();
	}
	
	public int getScreenSizeX()
	{
		return getImage().getScreenSizeX();
	}
	
	public int getScreenSizeY()
	{
		return getImage().getScreenSizeY();
	}
	
	private void loadImage()
	{
		register(image = new Image(getTypeAsset()));
		// Starts at the minimum size, matching a scale of zero while the full lifespan remains.
		getImage().changeSize(1, 1);
		getImage().center();
	}
	
	private void unloadImage()
	{
		unregister(getImage());
	}

	private Image getImage()
	{
		return image;
	}

	private void setImage(Image image)
	{
		this.image = image;
	}
	
	private void loadSelectionImage()
	{
		register(selectionImage = new Image(getSelectionAsset()));
		getSelectionImage().changeSize(1, 1);
		getSelectionImage().hide();
		getSelectionImage().center();
	}
	
	private void unloadSelectionImage()
	{
		unregister(getSelectionImage());
	}

	private Image getSelectionImage()
	{
		return selectionImage;
	}
	
	private void setSelectionImage(Image selectionImage)
	{
		this.selectionImage = selectionImage;
	}

	@Override
	protected void doSetUp()
	{
		loadSelectionImage();
		loadImage();
		fire("create");
	}
	
	@Override
	protected void doTearDown()
	{
		// Unregisters the images in the reverse order of doSetUp.
		fire("destroy");
		unloadImage();
		unloadSelectionImage();
	}

	public void update()
	{
		decrementLifeSpan(getTimeManager().getElapsedTime());
		
		// Scale is the fraction of lifespan used: with 4000 at the start and 1000 left it is 0.75,
		// so a 40-pixel texture shows at 30. A negative lifespan pushes the scale above 1, so the
		// image keeps growing past texture size.
		double scale = Math.max(0, 1.0 - ((double) getLifeSpan() / getInitialLifeSpan()));
		getImage().changeSize(Math.max(1, (int) (getImage().getTextureSizeX() * scale)), Math.max(1, (int) (getImage().getTextureSizeY() * scale)));
		// Sized from the main image's texture, so the overlay always matches the unit image.
		getSelectionImage().changeSize(Math.max(1, (int) (getImage().getTextureSizeX() * scale)), Math.max(1, (int) (getImage().getTextureSizeY() * scale)));
	}
	
	protected void doDraw(SpriteBatch spriteBatch)
	{
	}
	
	private static final int FRAME_SIZE_X = 40;
	private static final int FRAME_SIZE_Y = 40;
	private static final String TYPE_ASSET_PREFIX = "unit_";
	private static final String SELECTION_ASSET = "unitSelection";

	
}
