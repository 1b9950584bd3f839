#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory, after
# maven-dependency-plugin has copied every AAR to target/aar/.
# $1 = the app's package; $2 = the android-all jar (ids of android resources newer than Debian's framework-res);
# $3 = the project's other R packages (library modules of the app that share its resources), colon-separated
set -euo pipefail
pkg=$1 all=$2 own=${3:-} t=target fw=/usr/share/android-framework-res/framework-res.apk
for a in $t/aar/*.aar; do rm -rf ${a%.aar} && unzip -qo $a -d ${a%.aar}; done   # -> target/aar/<name>/

# 0. Debian's aapt is aapt v1 and its framework-res.apk is API 29. Rewrite in the AARs what only aapt2 takes:
#    <id name="x"/>; <attr format=".." name="android:x"/> ("already defined"); <dimen>30%</dimen>;
#    @id/x used before its @+id/x; <macro name="m">v</macro> (dropped, each @macro/m replaced by v)
v=$(find $t/aar/*/res -path '*/values*/*.xml')
perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' $v > $t/aar/macros.tsv
sed -i -E -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' -e '/<macro name=/d' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' $v
find $t/aar/*/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
{ grep -rl '@macro/' $t/aar/*/res || true; } | xargs -r perl -i -pe 'BEGIN { open F, "target/aar/macros.tsv";
  while (<F>) { chomp; my ($k, $x) = split /\t/; $m{$k} = $x } } 1 while s#\@macro/(\w+)#$m{$1}#g'
#    android: resources newer than API 29 (android:lStar, @android:color/system_*, ...) go into a stub package
#    "android" that holds just them, with their real ids read from android-all's android.R classes
s=$t/aar/android-stub && rm -rf $s && mkdir -p $s/res/values
aapt dump resources $fw | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > $s/have.txt
grep -rhoE '(@android:[a-z]+/[A-Za-z0-9_.]+|\?android:(attr/)?[A-Za-z0-9_]+|android:[A-Za-z0-9_]+=|name="android:[A-Za-z0-9_]+")' \
    src/main/res $t/aar/*/res | sed -E -e 's#^@android:##' -e 's#^\?android:(attr/)?#attr/#' \
    -e 's#^android:([A-Za-z0-9_]+)=#attr/\1#' -e 's#^name="android:([^"]+)"#attr/\1#' | sort -u | comm -23 - $s/have.txt > $s/need.txt
for type in $(cut -d/ -f1 $s/need.txt | sort -u); do
  javap -constants -cp $all "android.R\$$type" | sed -n "s/.* int \([A-Za-z0-9_]*\) = \(-\?[0-9]*\);/$type \1 \2/p"
done | awk 'NR == FNR { split($0, n, "/"); need[n[1] " " n[2]]; next } ($1 " " $2) in need {
    if ($1 == "attr") d = d "<attr name=\"" $2 "\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n"
    else d = d "<item type=\"" $1 "\" name=\"" $2 "\">" ($1 ~ /color|drawable/ ? "#ff000000" : $1 == "dimen" ? "0dp" \
      : $1 == "bool" ? "false" : "0") "</item>\n"
    p = p sprintf("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3) }
  END { print "<resources>\n" d p "</resources>" }' $s/need.txt - > $s/res/values/values.xml
echo '<manifest package="android"/>' > $s/AndroidManifest.xml
aapt package -f -x -M $s/AndroidManifest.xml -S $s/res -F $s/android-stub.apk

# 1. the AARs' classes (classes.jar, libs/*.jar) go into target/classes: kotlinc, javac and surefire all read it
mkdir -p $t/classes
for j in $t/aar/*/classes.jar $t/aar/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qqo "$j" -d $t/classes -x META-INF/MANIFEST.MF 'META-INF/versions/*' module-info.class 2>/dev/null
done
# 2. R.java for the app and for every AAR's package, and the resource APK that Robolectric loads
res=() pkgs=()
for a in $t/aar/*.aar; do d=${a%.aar}
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
rm -rf $t/generated-sources/r && mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $fw -I $s/android-stub.apk \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$(printf '%s\n' "${pkgs[@]}" ${own//:/ } | sort -u | paste -sd:)" \
    -J $t/generated-sources/r -F $t/app.ap_ 2>&1 | { grep -vE 'ResourceType W|Package not found for resource' || true; }
# 3. compile the R classes straight into target/classes
javac -nowarn -d $t/classes $(find $t/generated-sources/r -name R.java)
# 4. where Robolectric finds the manifest and the resource APK
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/app.ap_" "$pkg" > $t/test-classes/com/android/tools/test_config.properties
