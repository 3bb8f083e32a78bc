#!/bin/sh
# Unpacks each AAR of target/aars: its classes (classes.jar and libs/*.jar) into target/classes,
# its manifest, R.txt and resources into target/aar/NAME. The resources are rewritten for Debian's
# aapt, which predates <id name="x"/> and android:lStar.
set -e
cd target
mkdir -p classes aar
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  d=aar/$n
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*'
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
  fi
  touch "$d/.done"
done
