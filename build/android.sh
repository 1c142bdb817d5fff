#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths (mosby and the job
# queue rewritten from the support library to AndroidX), links the resources with aapt2 and
# writes R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar/x RES=$T/res
mkdir -p $X $RES $T/classes $T/test-classes $T/generated-sources/r
JARJAR="java -cp $(ls $T/tools/*.jar | tr '\n' ':') org.pantsbuild.jarjar.Main process build/jarjar.rules"

classes() { # jar, destination, library name; support-library users go through jarjar first
  local jar=$1
  case $3 in mvp*|viewstate*|presentermanager*|utils-fragment*|*jobqueue*)
    $JARJAR "$jar" "$jar.x.jar" && jar=$jar.x.jar ;;
  esac
  unzip -qo "$jar" -d "$2"
}

# The hand-written library R$ classes: javac drops them when it compiles them beside the library
# classes that name them as members of R, so they are compiled on their own first.
javac --release 17 -nowarn -d $T/classes $(find src/main/java -name 'R$*.java')

for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  mkdir -p $X/$scope
  for aar in $T/aar/$scope/*.aar; do
    d=$X/$scope/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && classes "$j" $dest "$(basename "$d")"; done
    [ $scope = main ] && [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o $RES/lib-$(basename "$d").zip
  done
done
for j in $T/aar/jars/*.jar; do cp "$j" $X/ && classes $X/$(basename "$j") $T/classes "$(basename "$j")"; done
# Manifests and signatures of the jars are not the app's.
rm -f $T/classes/META-INF/{MANIFEST.MF,*.SF,*.RSA,*.DSA} $T/test-classes/META-INF/{MANIFEST.MF,*.SF,*.RSA,*.DSA}

# Ids written by hand in src/main/java (library R$ classes) keep their values in the linked table.
python3 build/r_classes.py stable-ids > $RES/stable-ids.txt
rm -f $RES/app.zip && aapt2 compile --dir src/main/res -o $RES/app.zip
libs=$(ls $RES/lib-*.zip | sort | sed 's/^/-R /')
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --stable-ids $RES/stable-ids.txt --output-text-symbols $RES/R.txt --java $T/generated-sources/r \
  $libs -R $RES/app.zip
python3 build/r_classes.py libraries
