/*
 * Builds framework entities inside the running Android game and checks their setup and drawing on
 * the game thread through device.onGame. Text is checked for wrapping and per-line centring, for
 * letter counts on edge inputs and for its drawing colour; Button for where it draws under a
 * parent; AnimatedSprite for frame timing. A SpriteBatch subclass records draw positions, and a
 * helper builds a root entity so a child is set up with its parent's offset.
 */
package com.lantevan.framework.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantevan.device.Device;
import com.lantevan.framework.KeenGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework's entities, set up and drawn in the running game. */
@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {
    private Device device;

    @Before
    public void openApp() {
        device = new Device();
        // Every test uses the score font, so each waits until it is loaded.
        assertTrue(device.runUntil(() -> game().getAssetManager() != null && game().getAssetManager().containsFontAsset("score"), 10000));
    }

    @After
    public void closeApp() {
        device.close();
    }

    private KeenGame game() {
        return device.getGame();
    }

    /** An entity at the root of the game, holding the child. */
    private Entity root(int positionX, int positionY, Entity child) {
        // The root draws nothing itself; registering the child in doSetUp makes the child's
        // position count from the root's.
        Entity root = new Entity(positionX, positionY) {
            @Override
            protected void doSetUp() {
                register(child);
            }

            @Override
            protected void doTearDown() {
            }

            @Override
            protected void doDraw(SpriteBatch spriteBatch) {
            }
        };
        // The engine must be set before setUp, which registers the child.
        root.setEngine(game());
        root.setUp();
        return root;
    }

    private static class RecordingBatch extends SpriteBatch {
        final List<float[]> drawnAt = new ArrayList<>();

        @Override
        public void draw(Texture texture, float x, float y) {
            // Records only the draw(Texture, x, y) overload, then still draws through the real
            // batch.
            drawnAt.add(new float[] {x, y});
            super.draw(texture, x, y);
        }
    }

    private Text text(int maxSizeX, String content) {
        // Content is set after setUp, so changeContent builds the letters with the engine already
        // in place.
        Text text = new Text("score", 0, 0, maxSizeX);
        text.centerX();
        text.setEngine(game());
        text.setUp();
        text.changeContent(content);
        return text;
    }

    /** Each line's letters, by line, left to right. */
    private static List<List<TextLetter>> lines(Text text) {
        // The TreeMap orders lines by y ascending, while letters keep their child order within a
        // line.
        Map<Integer, List<TextLetter>> lines = new TreeMap<>();
        for (Entity letter : text.getChildren()) {
            lines.computeIfAbsent(letter.getPositionY(), line -> new ArrayList<>()).add((TextLetter) letter);
        }
        return new ArrayList<>(lines.values());
    }

    /** The line's first letter stands where the line, as wide as its letters, is centred. */
    private static int centredOffset(List<TextLetter> line, int maxSizeX) {
        // Line width is the last letter's screen width plus every letter's x advance; the first
        // letter must stand at half the space left over, rounded down by integer division.
        int lineSizeX = line.get(line.size() - 1).getScreenSizeX();
        for (TextLetter letter : line) {
            lineSizeX += letter.getXAdvance();
        }
        return (maxSizeX - lineSizeX) / 2;
    }

    @Test
    public void textCentresEachLineOnItsOwnWhenItWrapsOrBreaks() {
        List<String> seen = device.onGame(() -> {
            List<String> lines = new ArrayList<>();
            // At width 60, the spaced text wraps at spaces with the space kept at the end of the
            // first line; a newline always breaks, and cdefghijklmnopq, too long for one line, is
            // split after 11 letters.
            for (String content : new String[] {"ab cd ef gh ij kl", "ab\ncdefghijklmnopq"}) {
                for (List<TextLetter> line : lines(text(60, content))) {
                    StringBuilder letters = new StringBuilder();
                    line.forEach(letter -> letters.append(letter.getCharacter()));
                    // A line whose first letter misses the centred offset gets " off centre"
                    // appended, which makes the lists differ.
                    lines.add(letters + (line.get(0).getPositionX() == centredOffset(line, 60) ? "" : " off centre"));
                }
            }
            return lines;
        });
        assertEquals(List.of("ab cd ef ", "gh ij kl", "ab", "cdefghijklm", "nopq"), seen);
    }

    @Test
    public void textWithoutLettersOrWithALoneClosingBracketSetsUp() {
        List<Integer> letterCounts = device.onGame(() -> {
            List<Integer> counts = new ArrayList<>();
            // Expected counts: empty text and a newline give 0; the tag gives no letters; in a>b
            // the lone bracket gives none, so 2; 26 letters give 26; "ab " plus 26 letters gives
            // 29, the space counted.
            for (String content : new String[] {"", "\n", "<skill>", "a>b", "abcdefghijklmnopqrstuvwxyz", "ab abcdefghijklmnopqrstuvwxyz"}) {
                counts.add(text(40, content).getChildren().size());
            }
            return counts;
        });
        assertEquals(List.of(0, 0, 0, 2, 26, 29), letterCounts);
    }

    @Test
    public void letterDrawsInItsColour() {
        Color drawnIn = device.onGame(() -> {
            // Width 0 and one letter; the score font's colour reading red after the draw shows the
            // letter sets it before drawing.
            Text text = text(0, "a");
            text.changeColor(Color.RED);
            RecordingBatch batch = new RecordingBatch();
            batch.begin();
            text.draw(batch);
            batch.end();
            // Copied so the value compared is the colour as it stood right after the draw.
            return new Color(game().getAssetManager().getFont("score").getFont().getColor());
        });
        assertEquals(Color.RED, drawnIn);
    }

    @Test
    public void buttonInsideAParentDrawsWhereItsScreenHitBoxIs() {
        float[] drawnAt = device.onGame(() -> {
            // Button at 10,20 under a root at 300,200, so its screen x is 310.
            Button button = new Button("ok", 10, 20, "button_newGame", "button_newGame_highlighted");
            root(300, 200, button);
            RecordingBatch batch = new RecordingBatch();
            batch.begin();
            button.draw(batch);
            batch.end();
            // Batch y counts from the bottom of the screen, so the expected y is the screen height
            // minus 300's sibling offset 200 + 20 = 220, minus the button's height.
            return new float[] {batch.drawnAt.get(0)[0], batch.drawnAt.get(0)[1],
                game().getScreenSizeY() - 220 - button.getSizeY()};
        });
        assertEquals(310, drawnAt[0], 0);
        assertEquals(drawnAt[2], drawnAt[1], 0);
    }

    @Test
    public void animatedSpriteBuildsFramesFromItsFrameDuration() {
        int frameIndex = device.onGame(() -> {
            AnimatedSprite sprite = new AnimatedSprite("unit_positive", 0, 0, 64, 64, 32, 32, 0, 100) {
                @Override
                protected void buildAnimations() {
                    // With 100 ms frames, 150 ms falls in the second of frames 0 to 2, index 1.
                    animate("idle").frame(0, 2);
                }
            };
            root(0, 0, sprite);
            return sprite.getAnimation("idle").getActiveFrame(150).getFrameIndex();
        });
        assertEquals(1, frameIndex);
    }
}
