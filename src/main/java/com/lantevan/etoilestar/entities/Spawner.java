/*
 * Periodically creates units at random positions inside its own rectangle and holds them in a
 * first-in, first-out queue until a caller dequeues them. Each update subtracts the elapsed time
 * from a cooldown. When the cooldown runs out, a unit is queued and the cooldown is recomputed
 * from the current level, so higher levels spawn faster, down to a floor. A timed special, started
 * through special, can override the type weights used to pick a unit, and its start and end are
 * announced through fire events.
 */
package com.lantevan.etoilestar.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.framework.entities.Entity;

import java.util.ArrayList;
import java.util.Random;

public class Spawner extends Entity
{

	private int level;
	private long minSpawnTime;
	private float spawnDecayPerLevel;
	private long initialSpawnTime;
	/**
	 * Starts at zero, so the first update already queues a unit.
	 */
	private long spawnCooldown;
	private String special;
	/**
	 * Remaining duration of the active special; the special counts as active only while this is
	 * above zero.
	 */
	private long specialTime;
	private int positiveRate;
	private int negativeRate;
	private int specialRate;
	private long unitLifeSpan;
	private ArrayList<Unit> queuedUnits;
	
	public Spawner(long initialSpawnTime, float spawnDecayPerLevel, long minSpawnTime, long unitLifeSpan, int positiveRate, int negativeRate, int specialRate, int positionX, int positionY, int sizeX, int sizeY)
	{
		super(positionX, positionY, sizeX, sizeY);
		this.initialSpawnTime = initialSpawnTime;
		this.spawnDecayPerLevel = spawnDecayPerLevel;
		this.minSpawnTime = minSpawnTime;
		this.positiveRate = positiveRate;
		this.negativeRate = negativeRate;
		this.specialRate = specialRate;
		this.unitLifeSpan = unitLifeSpan;
		queuedUnits = new ArrayList<Unit>();
	}

	private long getMinSpawnTime()
	{
		return minSpawnTime;
	}
	
	@Override
	protected void doSetUp()
	{
		fire("create");
	}
	
	@Override
	protected void doTearDown()
	{
		fire("destroy");
	}
	
	public void update()
	{
		// refresh the spawn cooldown time
		decrementSpawnCooldown(getTimeManager().getElapsedTime());
		
		// if necessary, spawn a new unit and reset the spawn cooldown
		if (getSpawnCooldown() <= 0)
		{
			queueUnit();
			resetSpawnCooldown();
		}
		
		if (isInSpecialTime())
		{
			decrementSpecialTime(getTimeManager().getElapsedTime());
			if (!isInSpecialTime())
			{
				// Fired before unsetSpecial so that the event name still carries the special that
				// is ending.
				fire("endSpecial." + getSpecial());
				fire("endSpecial");
				unsetSpecial();
			}
		}
	}
	
	protected void doDraw(SpriteBatch spriteBatch)
	{
	}
	
	private float getSpawnDecayPerLevel()
	{
		return spawnDecayPerLevel;
	}

	private void resetLevel()
	{
		setLevel(0);
	}
	
	public void incrementLevel()
	{
		setLevel(getLevel() + 1);
	}
	
	/**
	 * Clamps at zero, so this method never takes the level negative; setLevel itself accepts any
	 * value.
	 */
	public void decrementLevel()
	{
		setLevel(getLevel() - 1);
		if (getLevel() < 0)
		{
			setLevel(0);
		}
	}
	
	private int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * A new call replaces any running special and its remaining time rather than adding to it, and
	 * no end event is fired for the replaced special.
	 */
	public void special(String special, long specialTime)
	{
		setSpecial(special);
		setSpecialTime(specialTime);
		fire("beginSpecial");
		fire("beginSpecial." + special);
	}
	
	private void resetSpecialTime()
	{
		setSpecialTime(0);
	}
	
	private void incrementSpecialTime(long by)
	{
		setSpecialTime(getSpecialTime() + by);
	}
	
	private void decrementSpecialTime(long by)
	{
		setSpecialTime(getSpecialTime() - by);
	}
	
	private boolean isInSpecialTime()
	{
		return getSpecialTime() > 0;
	}
	
	private long getSpecialTime()
	{
		return specialTime;
	}

	private void setSpecialTime(long specialTime)
	{
		this.specialTime = specialTime;
	}

	private int getPositiveRate()
	{
		return positiveRate;
	}

	private void setPositiveRate(int positiveRate)
	{
		this.positiveRate = positiveRate;
	}

	private int getNegativeRate()
	{
		return negativeRate;
	}

	private void setNegativeRate(int negativeRate)
	{
		this.negativeRate = negativeRate;
	}

	private void unsetSpecial()
	{
		setSpecial(null);
	}
	
	private String getSpecial()
	{
		return special;
	}

	private void setSpecial(String special)
	{
		this.special = special;
	}
	
	private int getSpecialRate()
	{
		return specialRate;
	}

	private void setSpecialRate(int specialRate)
	{
		this.specialRate = specialRate;
	}

	private long getUnitLifeSpan()
	{
		return unitLifeSpan;
	}

	private void setUnitLifeSpan(long unitLifeSpan)
	{
		this.unitLifeSpan = unitLifeSpan;
	}

	private long getInitialSpawnTime()
	{
		return initialSpawnTime;
	}

	private void setInitialSpawnTime(long initialSpawnTime)
	{
		this.initialSpawnTime = initialSpawnTime;
	}
	
	private void resetSpawnCooldown()
	{
		if (getLevel() == 0)
		{
			setSpawnCooldown(getInitialSpawnTime());
		}
		else
		{
			// Uses float division. With initial 2000 and decay 1.5, level 2 gives 2000 / 3,
			// truncated to 666; level 4 gives 333, which a minSpawnTime of 500 lifts to 500.
			setSpawnCooldown((long) Math.max(getMinSpawnTime(), getInitialSpawnTime() / (getLevel() * getSpawnDecayPerLevel())));
		}
	}
	
	private void incrementSpawnCooldown(long by)
	{
		setSpawnCooldown(getSpawnCooldown() + by);
	}
	
	private void decrementSpawnCooldown(long by)
	{
		setSpawnCooldown(getSpawnCooldown() - by);
	}
	
	private long getSpawnCooldown()
	{
		return spawnCooldown;
	}
	
	private void setSpawnCooldown(long spawnCooldown)
	{
		this.spawnCooldown = spawnCooldown;
	}
	
	private Unit queueUnit()
	{
		Unit unit = createUnit();
		add(unit);
		return unit;
	}
	
	private Unit createUnit()
	{
		// Four entries appear twice, so each of them is drawn with probability 2/10, while chance
		// and jinx each have 1/10.
		String[] specialsList = {
			"chance",
			"jinx",
			"scoreBoost",
			"timeBoost",
			"chainBoost",
			"random",
			"scoreBoost",
			"timeBoost",
			"chainBoost",
			"random"
		};
		int[] rates = {
			getPositiveRate(),
			getNegativeRate(),
			getSpecialRate()
		};
		
		// During chance only the positive slot remains, and during jinx the positive weight
		// becomes zero, so every unit is positive or negative respectively; other specials keep
		// the configured rates.
		if (isInSpecialTime())
		{
			switch (getSpecial())
			{
				case "chance":
					rates = new int[] {1};
					break;
				case "jinx":
					rates = new int[] {0, 1};
					break;
			}
		}
		
		// Builds one entry per weight unit. Rates 3, 1, 2 give six entries: three positive, one
		// negative and two independently drawn specials, so a positive unit has probability 3/6.
		// The rates must sum to at least one, since nextInt(0) throws IllegalArgumentException.
		ArrayList<String> roulette = new ArrayList<String>();
		for (int i = 0; i < rates.length; i++)
		{
			for (int j = 0; j < rates[i]; j++)
			{
				switch (i)
				{
					case 0:
						roulette.add("positive");
						break;
					case 1:
						roulette.add("negative");
						break;
					case 2:
						roulette.add(specialsList[new Random().nextInt(specialsList.length)]);
						break;
				}
			}
		}
		
		// Uniform over the half-open range from the spawner's position to position plus size; both
		// sizes must be positive for nextInt.
		int positionX = new Random().nextInt(getSizeX()) + getPositionX();
		int positionY = new Random().nextInt(getSizeY()) + getPositionY();
		String type = roulette.get(new Random().nextInt(roulette.size()));
		return new Unit(type, getUnitLifeSpan(), positionX, positionY);
	}
	
	/**
	 * Removes the oldest queued unit and fires createUnit, or returns null without an event when
	 * the queue is empty.
	 */
	public Unit dequeueUnit()
	{
		Unit unit;
		
		if (!containsQueuedUnits())
		{
			unit = null;
		}
		else
		{
			unit = getQueuedUnit(0);
			remove(unit);
			fire("createUnit");
		}
		
		return unit;
	}
	
	public boolean containsQueuedUnits()
	{
		return getQueuedUnitCount() > 0;
	}
	
	private int getQueuedUnitCount()
	{
		return getQueuedUnits().size();
	}

	private void add(Unit unit)
	{
		getQueuedUnits().add(unit);
	}

	private void remove(Unit unit)
	{
		getQueuedUnits().remove(unit);
	}
	
	private Unit getQueuedUnit(int index)
	{
		return getQueuedUnits().get(index);
	}
	
	private ArrayList<Unit> getQueuedUnits()
	{
		return queuedUnits;
	}
}
