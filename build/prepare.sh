#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, makes R with
# Debian's aapt from the app's res and the AARs' res, and tells Robolectric where the app is.
set -euo pipefail
base=$1
t=$base/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" \
  "$t/generated-test-resources/com/android/tools"

res_dirs=()
unpack() { # $1 = aar, $2 = folder that gets its classes
  local dir=$t/aar/x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ] # 11: no META-INF
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects these forms in values files
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<attr name="android:lStar"[^>]*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

extra=androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.browser
extra+=:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core
extra+=:androidx.customview.poolingcontainer:androidx.fragment:androidx.lifecycle.runtime
extra+=:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.startup
extra+=:com.bumptech.glide:com.google.android.gms.ads:com.google.android.gms.ads.impl
extra+=:com.google.android.gms.common:com.prolificinteractive.materialcalendarview

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_dirs[@]}" -A "$base/src/main/assets" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.countdownlwp
PROPS
