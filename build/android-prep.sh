#!/bin/bash
# Android "build" step for plain Maven, run by exec-maven-plugin in generate-sources.
#   usage: android-prep.sh <basedir> <build-dir>
# Input : <build-dir>/aars/{main,test}/*.aar  (copied there by dependency:copy-dependencies)
# Output: <build-dir>/classes/...               classes of the main AARs (so javac/kotlinc/surefire see them)
#         <build-dir>/test-classes/...          classes of test-scope AARs (androidx.test:monitor ...)
#         <build-dir>/generated-sources/r/      R.java for the app + every AAR package (aapt --extra-packages)
#         <build-dir>/resources.ap_             compiled resources + binary manifest (for Robolectric)
#         <build-dir>/test-classes/com/android/tools/test_config.properties
# Needs : bash, unzip, perl, aapt (Debian aapt v1), /usr/share/android-framework-res/framework-res.apk
set -euo pipefail
B=$(cd "$1" && pwd); T=$(mkdir -p "$2" && cd "$2" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$B/src/main/AndroidManifest.xml
X=$T/aar-exploded; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 1. explode each AAR into its own dir; unzip its classes.jar (+ libs/*.jar) into the class output dir
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for a in "$T/aars/$kind"/*.aar; do
    [ -e "$a" ] || continue
    d=$X/$kind/$(basename "$a" .aar); mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
done

# 2. make the AARs' res/ readable by aapt v1 (edits the exploded copies only)
RES=(); PKGS=()
for d in "$X"/main/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  PKGS+=("$p"); RES+=(-S "$d/res")
  r=$d/res
  # framework-res.apk is API 29: drop dirs qualified -v30 and up (android:lStar, @android:color/system_*, ...)
  find "$r" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
    s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;                              # aapt2-only <id> tag
    s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;                      # format on android: attr
    s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
    s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;       # API 31 attr in core
    s#<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;'
  find "$r" \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -name '*.xml' -print0 \
    | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'                                          # forward id refs
  if grep -rqs '<macro ' "$r"; then                                                          # aapt2-only <macro>: inline it
    find "$r" -name '*.xml' -print0 | xargs -0 perl -e '
      my %m; my @f = @ARGV; local $/;
      for (@f) { open my $h, "<", $_ or next; my $t = <$h>; $m{$1} = $2 while $t =~ m#<macro name="([^"]+)">([^<]*)</macro>#g }
      for (@f) { open my $h, "<", $_ or next; my $t = <$h>; close $h; my $o = $t;
        $t =~ s#\s*<macro name="[^"]+">[^<]*</macro>##g;
        1 while $t =~ s#\@macro/([A-Za-z0-9_.]+)#exists $m{$1} ? $m{$1} : "\@macro:$1"#ge;
        if ($t ne $o) { open my $w, ">", $_; print $w $t } }'
  fi
done
# the app's own packages that import R (or use it unqualified) get the same R as com.beldetor
PKGS+=(com.norvalia com.TelbeVik com.torvavan com.prinefen com.ecommerce.modulelib com.nornenix
       com.solritra.ekomoneytransfer com.solritra.nppmoneytransfer com.solritra.payumoneytransfer)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# 3. aapt v1: R.java (app + one R per library package) and the resources APK
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$B/src/main/res" "${RES[@]}" "${ASSETS[@]}" -I "$FW" \
  --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"

# 4. tell Robolectric where the app's resources and manifest are (the AGP "build system API" file)
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
EOF
echo "android-prep: $(ls "$X/main" | wc -l) AARs, R for $APP_PKG + $(echo "$EXTRA" | tr : '\n' | wc -l) packages, $T/resources.ap_"
