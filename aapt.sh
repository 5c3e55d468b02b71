#!/bin/sh
# Run by pom.xml: AAR classes to target/classes; aapt makes R and target/resources.apk.
set -e
T=$PWD/target; rm -rf $T/x $T/gen; mkdir -p $T/classes $T/gen
for a in $T/aar/*.aar; do
  d=$T/x/$(basename $a); mkdir -p $d; cd $d; jar xf $a
  [ -f classes.jar ] && (cd $T/classes; jar xf $d/classes.jar)
  [ -d res ] && res="$res -S $d/res"
  p="$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' AndroidManifest.xml)"; cd - >/dev/null
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages ${p#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.apk
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
