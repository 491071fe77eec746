#!/usr/bin/env bash
# Makes the placeholder assets in src/main/assets/contents: one solid shape per texture, the
# bitmap font from gdx-1.9.12.jar under each font id, and short silent music tracks.
# Needs ImageMagick, sox, unzip and the gdx jar in the local Maven repository.
set -euo pipefail
out="$(dirname "$0")/../src/main/assets/contents"
mkdir -p "$out" && cd "$out"
# PNG24: keeps a grey texture truecolour; a one-channel PNG would load as Pixmap.Format.Alpha and draw black.
rect() { convert -size "$2" "xc:$3" "PNG24:$1.png"; }                            # id size colour
disc() { convert -size "$2" xc:none -fill "$3" -draw "circle $4" "$1.png"; }      # id size colour circle
label() { convert -size "$2" "xc:$3" -fill "$4" -font DejaVu-Sans-Bold -pointsize 56 -gravity center -annotate 0 "$5" "PNG24:$1.png"; }

for id in title:'#1b2a4a' tutorial:'#1e3b2f' highScores:'#3a1f4a' gameOver:'#4a1f24' inGame:'#101828' credits:'#202020'; do
  rect "${id%%:*}" 1920x1080 "${id#*:}"
done
for b in newGame:'New game' highScores:'High scores' exit:'Exit'; do
  label "button_${b%%:*}" 500x120 '#2f5d8a' white "${b#*:}"
  label "button_${b%%:*}_highlighted" 500x120 '#f2c230' '#1a1a1a' "${b#*:}"
done
for c in cursor:'#ffffff' cursor_down:'#9fd3ff' cursor_moved:'#c8ffc8' cursor_pressed:'#4aa3ff' cursor_released:'#ffd27f'; do
  disc "${c%%:*}" 120x120 "${c#*:}" 60,60,60,20
done
for u in positive:'#3cc84a' negative:'#e0302a' chance:'#f5d000' jinx:'#8a2be2' scoreBoost:'#ff8c00' chainBoost:'#00d0d0' timeBoost:'#2060ff' random:'#c0c0c0'; do
  disc "unit_${u%%:*}" 120x120 "${u#*:}" 60,60,60,4
done
disc unitSelection 120x120 '#ffffff80' 60,60,60,0
for o in levelUp:'#3cc84a' ready:'#f2c230' go:'#3cc84a' timeUp:'#e0302a' bonus_chance:'#f5d000' bonus_jinx:'#8a2be2' bonus_chainBoost:'#00d0d0' bonus_scoreBoost:'#ff8c00' bonus_timeBoost:'#2060ff'; do
  rect "overlay_${o%%:*}" 800x200 "${o#*:}"
done
for s in positive:'#ffe680' negative:'#ff6060' special:'#ff80ff'; do
  disc "sparkle_${s%%:*}" 64x64 "${s#*:}" 32,32,32,2
done
for a in neutral:'#8090a0' positive:'#3cc84a' negative:'#e0302a' wait:'#4aa3ff'; do
  rect "avatar_${a%%:*}" 300x300 "${a#*:}"
done
disc positive_blast 128x128 '#80ff80' 64,64,64,2
disc negative_blast 128x128 '#ff4040' 64,64,64,2
disc light 128x128 '#ffffe0' 64,64,64,2
disc bother 80x80 '#ff60c0' 40,40,40,2
rect icon 64x64 '#f5d000'
rect progressBar 60x400 '#303840'
rect progressBar_fill 60x400 '#3cc84a'
rect selection 120x120 '#9fd3ff'
rect selection_corner 40x40 '#ffffff'
rect highScore 600x120 '#f2c230'

unzip -qo ~/.m2/repository/com/badlogicgames/gdx/gdx/1.9.12/gdx-1.9.12.jar 'com/badlogic/gdx/utils/arial-15.*' -d /tmp/gdxfont
cp /tmp/gdxfont/com/badlogic/gdx/utils/arial-15.png .
for f in chain score skill; do cp /tmp/gdxfont/com/badlogic/gdx/utils/arial-15.fnt "font_$f.fnt"; done
for m in title gameOver inGame chance jinx; do sox -n -r 22050 -c 1 "music_$m.ogg" trim 0 1; done
