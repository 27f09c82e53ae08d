#!/bin/sh
# sh android-res.sh <build dir>, run by Maven: unpacks the AARs of aars.txt into classes/, links the
# app's and their resources with aapt (R.java, resources.ap_), writes Robolectric's test_config.properties.
set -eu
OUT=$1
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] && command -v aapt >/dev/null || { echo "apt-get install -y aapt android-framework-res" >&2; exit 1; }

# the app's resources first, then each library's; R classes for every library with resources
set -- -S src/main/res
PKGS=""
for f in $(tr ':' ' ' < "$OUT/aars.txt"); do
  d=$OUT/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$OUT/classes"; fi
    done
  fi
  [ -d "$d/res" ] && set -- "$@" -S "$d/res"
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"

mkdir -p "$OUT/android" "$OUT/test-classes/com/android/tools"
rm -rf "$OUT/generated-sources/r"
mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "$@" \
  -I "$FW" -J "$OUT/generated-sources/r" --extra-packages "$PKGS" -F "$OUT/android/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=daltano.atempo
END
