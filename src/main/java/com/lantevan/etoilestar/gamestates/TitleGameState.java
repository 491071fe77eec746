/*
 * Runs the title menu: a background, three vertically stacked buttons, a credit button and a
 * hidden credits overlay. doSetUp registers them all and starts the title music and voice. The
 * background and buttons fade in only on the session's first set up, tracked by a session counter
 * that doSetUp increments last. Each doUpdate either dismisses the visible credits on a press, or
 * tracks hover, acts on the hovered button when input is released, and opens the credits when the
 * credit button is pressed. Tweens are keyed by name so tear down can cancel them before
 * unregistering.
 */
package com.lantevan.etoilestar.gamestates;

import com.badlogic.gdx.Gdx;
import com.lantevan.etoilestar.entities.Button;
import com.lantevan.framework.GameState;
import com.lantevan.framework.entities.Image;
import com.lantevan.framework.managers.platform.PlatformManager;
import com.lantevan.framework.utils.AttributeSet;

import java.util.ArrayList;

public class TitleGameState extends GameState {

    private static final double FADE_TIME = 500.0;
    private static final int MENU_SPACING = 140;
    private static final int MENU_POSITION_X = 710;
    private static final int MENU_POSITION_Y = 520;
    private static final String CREDITS_ASSET = "credits";
    private static final int CREDIT_BUTTON_POSITION_X = 1760;
    private static final int CREDIT_BUTTON_POSITION_Y = 920;
    private static final String STATE_ID = "title";
    private static final String CREDIT_BUTTON_ASSET = "unit_positive";
    private static final String BACKGROUND_ASSET = "title";
    private static final long TRANSITION_TIME = 100;

    private Button focusedEntry;
    private ArrayList<Button> entries;
    private Image credits;
    private Image creditButton;
    private Image background;

    public TitleGameState() {
        super(STATE_ID);
    }

    private Button getFocusedEntry() {
        return focusedEntry;
    }

    private void setFocusedEntry(Button focusedEntry) {
        this.focusedEntry = focusedEntry;
    }

    /**
     * Recomputes focus from the pointer every frame: focusedEntry is cleared, and a hovered entry
     * is focused, playing the focus sound only if it was not already focused. Entries the pointer
     * has left are blurred. If entries overlap, the last hovered one in list order becomes
     * focusedEntry.
     */
    private void updateEntries() {
        setFocusedEntry(null);
        final ArrayList<Button> entries = getEntries();
        for (int i = 0; i < entries.size(); i++) {
            final Button entry = entries.get(i);
            if (entry.collidesWith(getInputManager().getPositionX(), getInputManager().getPositionY())) {
                setFocusedEntry(entry);
                if (!entry.isFocused()) {
                    entry.focus();
                    getSoundManager().play("button_focus");
                }
            } else if (entry.isFocused()) {
                entry.blur();
            }
        }
    }

    // Fade in only on the first set up of the session
    private void showEntry(Button entry) {
        if (getSessionManager().getInt(TitleGameState.class.getSimpleName() + ".setUp.count") > 0) {
            entry.show();
        } else {
            entry.hide();
            // Each entry gets its own tween key from its value, which remove cancels when the
            // entry goes away.
            getTweenManager().tween("entry" + entry.getValue(), 0, FADE_TIME, 0.0, 1.0, value -> entry.changeAlpha((float) value));
        }
    }

    private Button createEntry(Button entry) {
        add(entry);
        showEntry(entry);
        return entry;
    }

    private Button destroyEntry(Button entry) {
        remove(entry);
        return entry;
    }

    private void loadEntries() {
        setEntries(new ArrayList<Button>());
        // The entry count is read before each add, so the three buttons land at y 520, 660 and
        // 800.
        createEntry(new Button("newGame", "button_newGame", MENU_POSITION_X, MENU_POSITION_Y + getEntryCount() * MENU_SPACING));
        createEntry(new Button("highScores", "button_highScores", MENU_POSITION_X, MENU_POSITION_Y + getEntryCount() * MENU_SPACING));
        createEntry(new Button("exit", "button_exit", MENU_POSITION_X, MENU_POSITION_Y + getEntryCount() * MENU_SPACING));
        for (Image entry : getEntries()) {
            register(entry);
        }
    }

    /**
     * Removes from the front until the list is empty; each destroyEntry call shrinks the list
     * through remove, which ends the loop.
     */
    private void unloadEntries() {
        while (containsEntries()) destroyEntry(getEntries().get(0));
    }

    private boolean containsEntries() {
        return getEntryCount() > 0;
    }

    private int getEntryCount() {
        return getEntries().size();
    }

    private void add(Button entry) {
        getEntries().add(entry);
        register(entry);
    }

    private void remove(Button entry) {
        // The fade is cancelled before unregistering so its callback no longer changes the entry's
        // alpha.
        getTweenManager().cancel("entry" + entry.getValue());
        unregister(entry);
        getEntries().remove(entry);
    }

    private ArrayList<Button> getEntries() {
        return entries;
    }

    private void setEntries(ArrayList<Button> entries) {
        this.entries = entries;
    }

    private void showCredits() {
        // Both credit tweens start from the current alpha, so switching direction partway through
        // continues from the present opacity.
        getTweenManager().tween("credits", 0, TRANSITION_TIME, getCredits().getAlpha(), 1.0, value -> getCredits().changeAlpha((float) value));
    }

    private void hideCredits() {
        getTweenManager().tween("credits", 0, TRANSITION_TIME, getCredits().getAlpha(), 0.0, value -> getCredits().changeAlpha((float) value));
    }

    private void loadCredits() {
        // Credits start hidden; doUpdate uses their visibility to choose between menu input and
        // dismissing the overlay.
        register(credits = new Image(CREDITS_ASSET).hide());
    }

    private void unloadCredits() {
        unregister(getCredits());
        setCredits(null);
    }

    private Image getCredits() {
        return credits;
    }

    private void setCredits(Image credits) {
        this.credits = credits;
    }

    private void loadCreditButton() {
        register(creditButton = new Image(CREDIT_BUTTON_ASSET, CREDIT_BUTTON_POSITION_X, CREDIT_BUTTON_POSITION_Y));
    }

    private void unloadCreditButton() {
        unregister(creditButton);
        setCreditButton(null);
    }

    private Image getCreditButton() {
        return creditButton;
    }

    private void setCreditButton(Image creditButton) {
        this.creditButton = creditButton;
    }

    private void showBackground() {
        // The counter is read before doSetUp increments it, so only the first set up in a session
        // sees zero and fades the background in.
        if (getSessionManager().getInt(TitleGameState.class.getSimpleName() + ".setUp.count") > 0) {
            getBackground().show();
        } else {
            getBackground().hide();
            getTweenManager().tween("background", 0, FADE_TIME, 0.0, 1.0, value -> getBackground().changeAlpha((float) value));
        }
    }

    private void loadBackground() {
        register(background = new Image(BACKGROUND_ASSET));
        getBackground().hide();
    }

    private void unloadBackground() {
        getTweenManager().cancel("background");
        unregister(getBackground());
    }

    private Image getBackground() {
        return background;
    }

    private void setBackground(Image background) {
        this.background = background;
    }


    @Override
    protected void doSetUp(AttributeSet arguments) {
        loadBackground();
        loadEntries();
        loadCreditButton();
        loadCredits();
        getSoundManager().playMusic("title", false);
        getSoundManager().playVoice("title");
        showBackground();
        // Incremented last so that showEntry and showBackground, which ran above, still saw the
        // previous count.
        getSessionManager().increment(TitleGameState.class.getSimpleName() + ".setUp.count");
    }

    @Override
    protected void doTearDown() {
        // The credits fade is cancelled before unloadCredits unregisters the credits image.
        getTweenManager().cancel("credits");
        getSoundManager().stopAllMusics();
        unloadBackground();
        unloadEntries();
        unloadCreditButton();
        unloadCredits();
    }

    @Override
    protected void doUpdate() {
        // While the credits are visible the menu is ignored, and any press starts hiding them.
        if (getCredits().isVisible()) {
            if (getInputManager().isPressed()) {
                hideCredits();
            }
        } else {
            updateEntries();
            // Acts on the release of the hovered button; a release with no button under the
            // pointer does nothing.
            if (getInputManager().isReleased() && getFocusedEntry() != null) {
                switch (getFocusedEntry().getValue()) {
                    case "newGame":
                        getSoundManager().play("button_select");
                        switchToState("instruction");
                        break;
                    case "highScores":
                        // Uses the platform leaderboard when supported, otherwise falls back to
                        // the local highScores state.
                        if (getPlatformManager().can(PlatformManager.Leaderboard)) {
                            getPlatformManager().showLeaderboard();
                        } else {
                            switchToState("highScores");
                        }
                        getSoundManager().play("button_select");
                        break;
                    case "exit":
                        Gdx.app.exit();
                        break;
                }
            }
            // The credit button responds to a press, separately from the menu's release handling.
            if (getCreditButton().collidesWith(getInputManager().getPositionX(), getInputManager().getPositionY()) && getInputManager().isPressed()) {
                getSoundManager().play("unit_positive");
                showCredits();
            }
        }
    }

}
