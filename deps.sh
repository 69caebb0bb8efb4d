#!/bin/bash
# Called by pom.xml: fetches the androidx and zxing artifacts, unpacks their classes into
# target/classes and makes R and target/r.apk with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target; M=~/.m2/repository
[ -f $T/r.apk ] && exit 0
mkdir -p $T/classes $T/aar $T/gen
J="androidx.arch.core:core-common:2.2.0 androidx.collection:collection-jvm:1.4.4
androidx.lifecycle:lifecycle-common-jvm:2.8.7 org.hamcrest:hamcrest-library:1.3
org.jetbrains.kotlin:kotlin-stdlib:2.1.0 com.google.zxing:core:3.4.1
org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.7.3 org.jetbrains.kotlinx:kotlinx-coroutines-android:1.7.3
org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.7.3"
C=androidx.compose; U=$C.ui; L=androidx.lifecycle; X=androidx.test
A="androidx.activity:activity:1.9.3 androidx.activity:activity-compose:1.9.3 androidx.arch.core:core-runtime:2.2.0
$C.animation:animation-android:1.7.6 $C.animation:animation-core-android:1.7.6
$C.foundation:foundation-android:1.7.6 $C.foundation:foundation-layout-android:1.7.6
$C.material:material-icons-core-android:1.7.6 $C.material:material-icons-extended-android:1.7.6
$C.material:material-ripple-android:1.7.6 $C.runtime:runtime-android:1.7.6 $C.runtime:runtime-saveable-android:1.7.6
$U:ui-android:1.7.6 $U:ui-geometry-android:1.7.6 $U:ui-graphics-android:1.7.6 $U:ui-test-android:1.7.6
$U:ui-test-junit4-android:1.7.6 $U:ui-text-android:1.7.6 $U:ui-unit-android:1.7.6 $U:ui-util-android:1.7.6
$C.material3:material3-android:1.3.1 androidx.core:core:1.13.1 androidx.core:core-ktx:1.13.1
androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.3.0
$L:lifecycle-runtime-android:2.8.7 $L:lifecycle-runtime-compose-android:2.8.7 $L:lifecycle-viewmodel-android:2.8.7
$L:lifecycle-viewmodel-savedstate:2.8.7 androidx.savedstate:savedstate:1.2.1 $X:core:1.5.0 $X:monitor:1.8.0
$X.espresso:espresso-core:3.5.0 $X.espresso:espresso-idling-resource:3.7.0 $X.ext:junit:1.1.5
androidx.tracing:tracing:1.0.0 com.journeyapps:zxing-android-embedded:4.3.0"
get() { # coordinate, type -> local file
  IFS=: read -r g a v <<<"$1"; f=$M/${g//.//}/$a/$v/$a-$v.$2
  [ -f "$f" ] || mvn -q dependency:get -Dtransitive=false -Dartifact="$1:$2" >&2
  echo "$f"
}
x() { unzip -qo "$1" -d $T/classes -x '*module-info.class' 2>/dev/null || true; }
S=""; P=""
for a in $A; do
  d=$T/aar/$a; rm -rf "$d"; unzip -qo "$(get $a aar)" -d "$d"; x "$d/classes.jar"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ]; then
    sed -i '/android:lStar/d; s/<id /<item type="id" /g' "$d"/res/values*/*.xml 2>/dev/null || true
    S="$S -S $d/res"
  fi
done
for j in $J; do [[ $j == *test* ]] || x "$(get $j jar)"; done
x "$(get org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.7.3 jar)"
echo kotlinx.coroutines.android.AndroidDispatcherFactory >>$T/classes/META-INF/services/kotlinx.coroutines.internal.MainDispatcherFactory
[ -d src/main/res ] && S="-S src/main/res $S"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml $S -F $T/r.apk -J $T/gen --extra-packages "${P#:}"
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
