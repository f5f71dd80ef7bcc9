#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) in the project directory, after
# maven-dependency-plugin listed the resolved AARs in target/aar.list. Produces:
#   target/aar-classes/         classes.jar (and libs/*.jar) of every AAR, unpacked: for javac and surefire
#   target/generated-sources/r/ R.java for the app and for every library that has resources
#   target/resources.ap_        the linked resources (resources.arsc + manifest) that Robolectric reads
# Needs Debian's aapt2 and framework-res.apk (apt-get install aapt android-framework-res) and unzip.
set -eu
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Android 10, API 29

# Nothing changed since the last run? Then keep R.java as it is, and javac has nothing to redo.
if [ -f $T/resources.ap_ ] && cmp -s $T/aar.list $T/aar.list.done &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$0" -newer $T/resources.ap_ 2>/dev/null)" ]; then
  exit 0
fi
rm -rf $T/resources.ap_ $T/aar-x $T/aar-classes $T/res-flat $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-classes $T/res-flat $T/generated-sources/r

# Debian's aapt2 is Android 10's: make newer AAR resources digestible for it.
fix_res() {
  # 1. folders for API 30+ refer to framework resources API 29 lacks (android:color/system_*...)
  find "$1" -mindepth 1 -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' | xargs -r rm -rf
  # 2. <macro> (aapt2 of Android 12+; material uses them): inline each macro where it is used
  if grep -q '<macro ' "$1"/values*/*.xml 2>/dev/null; then
    sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' "$1"/values*/*.xml > $T/macros.sed
    sed -i '/<macro /d' "$1"/values*/*.xml
    grep -rl '@macro/' "$1" | xargs -r sed -i -f $T/macros.sed
  fi
  # 3. android:lStar (API 31) in androidx.core's ColorStateListItem: core's code reads the field
  #    R.styleable.ColorStateListItem_android_lStar, so keep that name, as a local attribute
  grep -rl 'name="android:lStar"' "$1" | xargs -r sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#'
}

packages=""
overlays=""
for aar in $(tr ':' ' ' < $T/aar.list); do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  unzip -qo "$aar" -d "$x"
  unzip -qo "$x/classes.jar" -d $T/aar-classes
  for jar in "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/aar-classes; fi
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    fix_res "$x/res"
    aapt2 compile --dir "$x/res" -o $T/res-flat/$name.zip
    overlays="-R $T/res-flat/$name.zip $overlays"   # reversed: direct dependencies end up last
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)"
  fi
done

aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
# Every input is an overlay (-R) and the last one wins a conflict: as with Gradle, the app beats its
# direct dependencies, which beat theirs (aar.list is in Maven's order, direct dependencies first).
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java $T/generated-sources/r --extra-packages "${packages#:}" \
  $(if [ -d src/main/assets ]; then echo -A src/main/assets; fi) \
  -o $T/resources.ap_ $overlays -R $T/res-flat/app.zip
cp $T/aar.list $T/aar.list.done
