#!/bin/bash
# Does at build time what Android's build plugin would: unpacks each AAR that Maven copied to
# target/aars, puts its classes on the class path (target/classes, or target/test-classes for the
# test libraries), compiles the app's and the AARs' resources with Debian's aapt into the R classes
# and a resources package, builds the key databases from their SQL text and the expansion file, and writes the test_config.properties through which Robolectric loads
# the app's real manifest, resources and assets.
set -euo pipefail
T=$(cd "$1" && pwd)
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/robolectric-config/com/android/tools"
S=() PKGS=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar/$n"
  unzip -q -o "$a" -d "$d"
  case "$n" in monitor-*|espresso-idling-resource-*) out="$T/test-classes";; *) out="$T/classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt takes <id name="x"/> in values files only as <item type="id" name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# placeholder images, kept as text in tools/placeholders.txt
rm -rf "$T/placeholders"; mkdir -p "$T/placeholders/src/main/res" "$T/placeholders/src/main/assets"
java -Djava.awt.headless=true "$B/tools/Placeholders.java" "$B/tools/placeholders.txt" "$T/placeholders"
# material-dialogs names the old support library: point its classes and layouts at androidx
java -cp "$T/tools/asm.jar:$T/tools/asm-commons.jar:$T/tools/asm-tree.jar" "$B/tools/Jetify.java" "$T/classes/com/afollestad"
find "$T"/aar/core-0.9.6.0/res -name '*.xml' -exec sed -i -e 's/android\.support\.v7\.widget\.AppCompat/androidx.appcompat.widget.AppCompat/g' \
  -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' {} +
# assets: src/main/assets as it is, plus each database that src/main/sql keeps as SQL text
# (src/main/sql/<asset path>.sql becomes the asset <asset path>; it may .read a file beside it)
rm -rf "$T/assets"; mkdir -p "$T/assets"; [ ! -d "$B/src/main/assets" ] || cp -r "$B/src/main/assets/." "$T/assets/"
cp -r "$T/placeholders/src/main/assets/." "$T/assets/"
if [ -d "$B/src/main/sql" ]; then
  (cd "$B/src/main/sql" && find . -name '*.sql') | while IFS= read -r f; do
    db="$T/assets/${f%.sql}"; mkdir -p "$(dirname "$db")"; rm -f "$db"
    (cd "$B/src/main/sql" && sqlite3 "$db" < "$f")
  done
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" -S "$T/placeholders/src/main/res" "${S[@]}" -A "$T/assets" \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the sample expansion file (main.<versionCode>.<package>.obb), which the host puts in the OBB folder
rm -rf "$T/expansion-src" && mkdir -p "$T/expansion-src" "$T/expansion"
cp -r "$B/src/main/expansion/." "$T/expansion-src/"
[ ! -d "$T/placeholders/src/main/expansion" ] || cp -r "$T/placeholders/src/main/expansion/." "$T/expansion-src/"
rm -f "$T"/expansion/*.obb
jar cfM "$T/expansion/main.1.com.belbeza.mobile.ricedoctor_oriya.obb" -C "$T/expansion-src" .
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.belbeza.mobile.ricedoctor_oriya
PROPS
