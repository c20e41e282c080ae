#!/bin/bash
# Unpacks the aar dependencies that Maven copied to target/aars (classes into target/classes,
# Robolectric's androidx.test:monitor into target/test-classes) and has aapt make R for the app
# and each library with resources, plus the resource package that Robolectric loads.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/assets
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  out=$T/classes
  [[ $name == monitor-* || $name == espresso-* ]] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d $out
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
