#!/usr/bin/env python3
"""Prepares what the compilers read, run by Maven in the initialize phase.

  python3 buildtools/sources.py TARGET EXCLUDES

- Unpacks every AAR that the dependency plugin copied to TARGET/aar-files: its res/ and
  AndroidManifest.xml to TARGET/aar/NAME, for the resource step, and the classes (with the
  Kotlin module files that find their top-level functions) of its classes.jar and libs/*.jar
  into TARGET/classes, so that they stand on the compile and test
  class paths: Maven itself puts no AAR on a class path.
- Makes TARGET/sources, a tree of links to the files of src/main/java and stubs/, less the
  files and folders that EXCLUDES lists (one a line, relative to src/main/java or stubs/; a
  folder ends with '/').
"""
import io
import os
import shutil
import sys
import zipfile

ROOTS = ["src/main/java", "stubs"]


def unpack_aars(target):
    """Unpacks each AAR once: a folder TARGET/aar/NAME marks one that is done."""
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    files = os.path.join(target, "aar-files")
    for name in sorted(os.listdir(files)):
        folder = os.path.join(target, "aar", name)
        if os.path.isdir(folder):
            continue
        with zipfile.ZipFile(os.path.join(files, name)) as aar:
            for entry in aar.namelist():
                if entry.startswith("res/") or entry == "AndroidManifest.xml":
                    aar.extract(entry, folder)
                elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                        for inner in jar.namelist():
                            if inner.endswith((".class", ".kotlin_module")):
                                jar.extract(inner, classes)
        os.makedirs(folder, exist_ok=True)


def link_sources(target, excludes):
    out = os.path.join(target, "sources")
    shutil.rmtree(out, ignore_errors=True)
    for root in ROOTS:
        if not os.path.isdir(root):
            continue
        for folder, _, files in os.walk(root):
            for f in files:
                if not f.endswith((".java", ".kt")):
                    continue
                rel = os.path.relpath(os.path.join(folder, f), root).replace(os.sep, "/")
                if any(rel == e or (e.endswith("/") and rel.startswith(e)) for e in excludes):
                    continue
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(os.path.abspath(os.path.join(folder, f)), dest)


def main(target, excludes_text):
    excludes = [e.strip() for e in excludes_text.split() if e.strip()]
    unpack_aars(target)
    link_sources(target, excludes)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2] if len(sys.argv) > 2 else "")
