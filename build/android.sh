#!/bin/sh
# Unpacks the AAR libraries, puts their classes on the class path, generates the view bindings and
# makes R with aapt.
set -e
t=$1
for f in "$t"/aar/*.aar; do d="${f%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; done
# aapt reads ids only in the older <item type="id"> form, wants no format on android: attrs and
# lets a layout name an id before it is made only with @+id
find "$t"/aar/*/res -name "*.xml" -exec sed -i -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r"
for d in "$t"/aar/*/; do [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"; done
python3 build/jetify.py "$t/classes/com/scwang"
res=""; pk=""
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
# Layouts wrapped in <layout><data class=".."/> name a binding class: write the plain layout for aapt
# and generate the class.
rm -rf "$t/res-app"; cp -r src/main/res "$t/res-app"
python3 build/bindings.py "$t/res-app/layout" "$t/generated-sources/r"
# Pin the drawable ids that com/google/android/material/R$drawable.java gives, for the names
# that the merged resources hold, so that file can stand for material's generated drawable class.
mkdir -p "$t/res-pinned/values"
ls "$t"/aar/*/res/drawable* src/main/res/drawable* 2>/dev/null | sed 's/\..*//' | sort -u > "$t/drawables.txt"
{ echo '<resources>'
  sed -n 's/^ *\(public static final int \)\{0,1\}\([a-z0-9_]*\) = \([0-9]*\);.*/\2 \3/p' src/main/java/com/google/android/material/R\$drawable.java |
  while read n v; do
    if grep -qx "$n" "$t/drawables.txt"; then printf '  <public type="drawable" name="%s" id="0x%08x"/>\n' "$n" "$v"; fi
  done
  echo '</resources>'; } > "$t/res-pinned/values/public.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$t/res-app" -S "$t/res-pinned" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/app.ap_" \
  --extra-packages "com.mobile.auth$pk"
# material's drawable ids come from com/google/android/material/R$drawable.java
awk '/public static final class drawable \{/{skip=1} skip&&/^    }/{skip=0;next} !skip' "$t/generated-sources/r/com/google/android/material/R.java" > "$t/R.tmp" && mv "$t/R.tmp" "$t/generated-sources/r/com/google/android/material/R.java"
cat > "$t/classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xttxqq.slpp
P
