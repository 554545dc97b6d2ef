#!/usr/bin/env bash
# Compiles every file of src/main/java and stubs/, the exclusion list left aside, and writes all
# errors to TARGET/whole.log: kotlinc first (Kotlin files, reading the Java files as sources),
# then javac (Java files, with what kotlinc could compile on its class path). Run by Maven in
# the profile 'whole', after the resource step; prints the error count of each part.
#   bash buildtools/whole.sh TARGET CLASSPATH
set -u
target=$1
# AARs are no class path entries (their classes are unpacked into target/classes).
classpath=$(echo "$2" | tr ':' '\n' | grep -v '\.aar$' | paste -sd: -)
out=$target/whole
log=$target/whole.log
rm -rf "$out" && mkdir -p "$out/kotlin" "$out/java"
roots="src/main/java"
# stubs/backend holds the servers' stand-ins, which compile with the tests.
[ -d stubs ] && roots="$roots $(find stubs -mindepth 1 -maxdepth 1 -type d ! -name backend | sort | tr '\n' ' ')"
{
  echo "== kotlinc"
  java -Xmx6g -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -Xjvm-default=all -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@io.reactivex.rxjava3.annotations:warn -nowarn -language-version 2.0 \
    -classpath "$classpath" -d "$out/kotlin" $roots "$target/generated-sources/r"
  echo "== javac"
  find $roots "$target/generated-sources/r" -name '*.java' > "$out/files.txt"
  javac -J-Xmx6g -encoding UTF-8 --release 17 -nowarn -Xmaxerrs 1000000 -proc:none \
    -cp "$out/kotlin:$classpath" -d "$out/java" @"$out/files.txt"
} > "$log" 2>&1
echo "whole-tree log: $log"
grep -cE '\berror\b|^e: ' "$log" | sed 's/^/error lines: /'
if [ -f ../shared/part_of.py ]; then
  python3 ../shared/part_of.py --log "$log"
fi
exit 0
