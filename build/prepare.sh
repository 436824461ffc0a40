#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. links src/main/java into target/src, less the files named in left-out.txt;
#  2. unpacks the resolved AARs: classes into target/classes, resources for aapt;
#  3. links the resources with Debian's aapt: the app's R, target/R.txt and target/resources.ap_;
#  4. writes each library's R (and the SDK's) with the app's resource ids (build/GenR.java).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $GEN

# 1. sources less the left-out list
pattern=$(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' left-out.txt | sed -e 's|/$||' -e 's/[.[\*^$]/\\&/g' | sed -e 's|^|^|' -e 's|$|(/.*)?$|' | paste -sd'|')
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
if [ -n "$pattern" ]; then grep -Ev "$pattern" $T/all-sources.txt > $T/sources.txt || true; else cp $T/all-sources.txt $T/sources.txt; fi
if ! cmp -s $T/sources.txt $T/sources.done 2>/dev/null; then
  # the file set changed: drop the app's own compiled classes (keep the libraries')
  if [ -f $T/aar-files.txt ]; then
    (cd $T/classes && find . -type f | sed 's|^\./||' | sort) | comm -23 - <(sort -u $T/aar-files.txt) | (cd $T/classes && xargs -r rm -f)
  fi
  cp $T/sources.txt $T/sources.done
fi
# linked anew each time: git replaces a file rather than writing into it, which a kept link would not see
rm -rf $T/src && mkdir -p $T/src
while read -r f; do mkdir -p "$T/src/$(dirname "$f")"; ln "src/main/java/$f" "$T/src/$f"; done < $T/sources.txt

# 2. AARs
tr ':' '\n' < $T/aars.txt | sed '/^$/d' | sort > $T/aars.now
if ! cmp -s $T/aars.now $T/aars.done 2>/dev/null; then
  if [ -f $T/aar-files.txt ]; then (cd $T/classes && xargs -r rm -f < ../aar-files.txt); fi
  rm -rf $T/aar && mkdir -p $T/aar
  : > $T/aar-files.txt
  while read -r aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -Z1 "$jar" | grep -v '/$' | grep -v '^META-INF/MANIFEST.MF$' >> $T/aar-files.txt || true
      unzip -q -o "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || unzip -q -o "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then
      # forms AAPT1 cannot read in AAPT2-built resources
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
      find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e 's/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
    fi
  done < $T/aars.now
  sort -u -o $T/aar-files.txt $T/aar-files.txt
  cp $T/aars.now $T/aars.done
  rm -f $T/R.stamp
fi

# 3. aapt
res_args=(-S src/main/res)
while read -r aar; do
  d=$T/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done < $T/aars.now
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
stamp=$( (find src/main/res src/main/AndroidManifest.xml src/main/assets -type f -printf '%p %T@ %s\n' 2>/dev/null; cat $T/aars.now) | sort | md5sum | cut -d' ' -f1)
if [ "$stamp" != "$(cat $T/R.stamp 2>/dev/null)" ]; then
  rm -rf $T/r-new && mkdir -p $T/r-new
  aapt package -f -m --auto-add-overlay --min-sdk-version 23 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res_args[@]}" "${asset_args[@]}" \
    -J $T/r-new --output-text-symbols $T -F $T/resources.ap_
  libs=()
  while read -r aar; do
    d=$T/aar/$(basename "$aar" .aar)
    [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    libs+=("$pkg=$d/R.txt")
  done < $T/aars.now
  java build/GenR.java $T/R.txt $T/r-new abbi.io.abbisdk "${libs[@]}"
  # rewrite only what changed, so warm builds stay fast
  (cd $T/r-new && find . -name R.java) | while read -r f; do
    if ! cmp -s "$T/r-new/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$T/r-new/$f" "$GEN/$f"; fi
  done
  echo "$stamp" > $T/R.stamp
fi
