/*
 * Tracks a game clock in three phases: a countdown that runs first, then a main value that counts
 * down to zero and is clamped above by a maximum, plus timed freezes that hold the main value.
 * update advances these by the time manager's elapsed time unless paused, and fires events as each
 * phase begins or ends. doDraw renders the main value as minutes and seconds, using a font loaded
 * in doSetUp and released in doTearDown.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;
import com.lantevan.framework.managers.asset.FontAsset;

public class Time extends Entity
{
	
	private boolean isPaused;
	private long freezeTime;
	private long initialCountdownValue;
	private long countdownValue;
	private long initialValue;
	private long value;
	private long maxValue;
	private String timeString;
	
	private FontAsset fontAsset;
	
	public Time(long initialCountdownValue, long initialValue, long maxValue, int positionX, int positionY)
	{
		super(positionX, positionY);
		this.initialCountdownValue = initialCountdownValue;
		this.countdownValue = initialCountdownValue;
		this.initialValue = initialValue;
		this.maxValue = maxValue;
		this.value = initialValue;
	}
	
	private long getMaxValue()
	{
		return maxValue;
	}

	private void setMaxValue(long maxValue)
	{
		this.maxValue = maxValue;
	}

	public void pause()
	{
		setIsPaused(true);
		fire("pause");
	}
	
	public void resume()
	{
		setIsPaused(false);
		fire("resume");
	}
	
	private boolean isPaused()
	{
		return isPaused;
	}

	private void setIsPaused(boolean isPaused)
	{
		this.isPaused = isPaused;
	}

	/**
	 * Replaces any remaining freeze time rather than extending it.
	 */
	public void freeze(long freezeTime)
	{
		setFreezeTime(freezeTime);
		fire("beginFreeze");
	}
	
	private void decrementFreezeTime(long by)
	{
		setFreezeTime(getFreezeTime() - by);
	}
	
	public boolean isFrozen()
	{
		return getFreezeTime() > 0;
	}
	
	private long getFreezeTime()
	{
		return freezeTime;
	}
	
	private void setFreezeTime(long freezeTime)
	{
		this.freezeTime = freezeTime;
	}
	
	private long getInitialValue()
	{
		return initialValue;
	}

	private void setInitialValue(long initialValue)
	{
		this.initialValue = initialValue;
	}
	
	public boolean isOver()
	{
		return getValue() <= 0;
	}
	
	public void resetValue()
	{
		setValue(getInitialValue());
	}
	
	/**
	 * Clamped to maxValue, so 55000 plus 10000 with a maximum of 60000 ends at 60000.
	 */
	public void incrementValue(long by)
	{
		setValue(getValue() + by);
		if (getValue() > getMaxValue())
		{
			setValue(getMaxValue());
		}
	}
	
	/**
	 * Fires endTime on every call that reaches zero or below, then clamps to zero; update avoids
	 * repeats by skipping the call once isOver is true.
	 */
	public void decrementValue(long by)
	{
		setValue(getValue() - by);
		if (getValue() <= 0)
		{
			fire("endTime");
			setValue(0);
		}
	}

	public long getValue()
	{
		return value;
	}
	
	/**
	 * Clearing the cached string makes getTimeString rebuild it only after the value changes.
	 */
	private void setValue(long value)
	{
		this.value = value;
		timeString = null;
	}
	
	private long getInitialCountdownValue()
	{
		return initialCountdownValue;
	}
	
	private void setInitialCountdownValue(long initialCountdownValue)
	{
		this.initialCountdownValue = initialCountdownValue;
	}

	private void incrementCountdownValue(long by)
	{
		setCountdownValue(getCountdownValue() + by);
	}

	private void decrementCountdownValue(long by)
	{
		setCountdownValue(getCountdownValue() - by);
	}
	
	private void resetCountdownValue()
	{
		setCountdownValue(getInitialCountdownValue());
	}
	
	public boolean isInCountdown()
	{
		return getCountdownValue() > 0;
	}
	
	private long getCountdownValue()
	{
		return countdownValue;
	}

	private void setCountdownValue(long countdownValue)
	{
		this.countdownValue = countdownValue;
	}
	
	private BitmapFont getFont()
	{
		return getFontAsset() == null ? null : getFontAsset().getFont();
	}

	private void loadFont()
	{
		if (getFontAsset() != null)
		{
			unloadFont();
		}
		// Any font already held is freed first, so a repeated call releases the earlier font
		// before taking a new one.
		setFontAsset(getAssetManager().getFont(ASSET));
	}
	
	private void unloadFont()
	{
		if (getFontAsset() != null)
		{
			setFontAsset(getAssetManager().freeFont(ASSET));
		}
	}

	private FontAsset getFontAsset()
	{
		return fontAsset;
	}
	
	private void setFontAsset(FontAsset fontAsset)
	{
		this.fontAsset = fontAsset;
	}

	@Override
	protected void doSetUp()
	{
		loadFont();
		// Only the main value is reset here; the countdown keeps whatever remains, starting from
		// the constructor's value.
		resetValue();
		fire("create");
		fire("beginCountdown");
	}
	
	@Override
	protected void doTearDown()
	{
		fire("destroy");
		unloadFont();
	}

	public void update()
	{
		if (!isPaused())
		{
			if (isInCountdown())
			{
				decrementCountdownValue(getTimeManager().getElapsedTime());
				if (!isInCountdown())
				{
					fire("endCountdown");
					fire("beginTime");
				}
			}
			// A freeze holds only the main value. The countdown above keeps running, and the main
			// value starts only once it is over.
			if (isFrozen())
			{
				decrementFreezeTime(this.getTimeManager().getElapsedTime());
				if (!isFrozen())
				{
					fire("endFreeze");
				}
			}
			else
			{
				// On the tick where the countdown ends, isInCountdown is already false here, so
				// the main value is decremented by that same full elapsed time.
				if (!isOver() && !isInCountdown())
				{
					decrementValue(getTimeManager().getElapsedTime());
				}
			}
		}
	}
	
	protected void doDraw(SpriteBatch spriteBatch)
	{
		int positionX = getPositionX();
		// Flips positionY so it counts down from the top of the screen, offset by LINE_HEIGHT.
		int positionY = getEngine().getScreenSizeY() - LINE_HEIGHT - getPositionY();
		getFont().draw(spriteBatch, getTimeString(), positionX, positionY);
	}

	private String getTimeString()
	{
		if (timeString == null)
		{
			// Treats the value as milliseconds: 65400 becomes 65 seconds, shown as 01:05; minutes
			// above 99 simply print more digits.
			long timeInSeconds = getValue() / 1000;
			long minutes = timeInSeconds / 60;
			long seconds = timeInSeconds % 60;
			timeString = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
		}
		return timeString;
	}
	
	private final static String ASSET = "score";
	private final static int LINE_HEIGHT = 50;
	
}
