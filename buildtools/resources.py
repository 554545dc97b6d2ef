#!/usr/bin/env python3
"""Links the app's and the libraries' resources with Debian's aapt, run by Maven.

  python3 buildtools/resources.py TARGET FRAMEWORK_RES_APK

- Copies each library's res/ (unpacked from its AAR into TARGET/aar) to TARGET/aapt/lib, in
  the few forms this aapt reads: <macro> uses expanded, <id name=".."/> written as
  <item type="id">, format= dropped from android: attrs inside declare-styleable, and the
  @+id names of all library files declared in a values file of their own; style items that
  set a framework attr newer than this framework-res (API 29) are left out of the copies.
- Pins each resource that exists to the id that the code's id holders give it
  (src/main/java/app/resources*/) with a generated public.xml, and declares
  the pinned ids in a values file.
- Runs aapt: R for the app's package and every library's package into
  TARGET/generated-sources/r, and the resource apk TARGET/aapt/resources.ap_.
- Writes com/android/tools/test_config.properties into TARGET/classes, so that Robolectric
  loads that manifest and resource apk.
"""
import glob
import os
import re
import shutil
import subprocess
import sys

MANIFEST = "src/main/AndroidManifest.xml"
APP_RES = "src/main/res"
ASSETS = "src/main/assets"
HOLDERS = glob.glob("src/main/java/app/resources*/*.java")
# Type byte of a holder value (0x7fTTxxxx) and the resource type it stands for.
TYPES = {0x08: "drawable", 0x0a: "id", 0x0f: "menu", 0x10: "plurals", 0x12: "string"}
# Libraries whose resources others override come last (the leftmost -S wins).
BASES = ["appcompat-resources", "appcompat", "fragment", "activity", "core"]

NAME = re.compile(r'\bname="([^"]+)"')
PLUS_ID = re.compile(r'@\+id/([A-Za-z0-9_.]+)')


def package_of(manifest):
    return re.search(r'\bpackage="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def library_dirs(target):
    libs = []
    for folder in sorted(glob.glob(os.path.join(target, "aar", "*"))):
        res = os.path.join(folder, "res")
        manifest = os.path.join(folder, "AndroidManifest.xml")
        if os.path.isdir(res) and os.listdir(res) and os.path.isfile(manifest):
            libs.append(folder)
    rank = lambda f: BASES.index(artifact(f)) + 1 if artifact(f) in BASES else 0
    return sorted(libs, key=lambda f: (rank(f), f))


def artifact(folder):
    return re.sub(r"-[0-9][^-]*(-[a-z0-9]+)?\.aar$|\.aar$", "", os.path.basename(folder))


def framework_attrs(framework):
    """Names of the attrs that framework-res defines."""
    dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z0-9_]+)", dump))


def rewrite_library(folder, dest, macros, known):
    """Copies a library's res/ to dest in the forms this aapt reads."""
    shutil.copytree(os.path.join(folder, "res"), dest)
    for path in glob.glob(os.path.join(dest, "**", "*.xml"), recursive=True):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<macro\s+name="[^"]*"\s*>.*?</macro>\s*', "", text, flags=re.S)
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<declare-styleable\b.*?</declare-styleable>', drop_android_formats, new, flags=re.S)
        new = re.sub(r'\s*<item\s+name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>',
                     lambda m: m.group(0) if m.group(1) in known else "", new, flags=re.S)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def drop_android_formats(match):
    def attr(tag):
        text = tag.group(0)
        return re.sub(r'\s+format="[^"]*"', "", text) if 'name="android:' in text else text
    return re.sub(r'<attr\b[^>]*>', attr, match.group(0))


def library_macros(libs):
    macros = {}
    for folder in libs:
        for path in glob.glob(os.path.join(folder, "res", "values*", "*.xml")):
            for name, value in re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>',
                                          open(path, encoding="utf-8").read(), re.S):
                macros[name] = value.strip()
    return macros


def holder_ids():
    """Every name = literal id of the code's id holders, by resource type."""
    pinned = {}
    for path in HOLDERS:
        text = re.sub(r"/\*.*?\*/|//[^\n]*", "", open(path, encoding="utf-8").read(), flags=re.S)
        for name, value in re.findall(r"\b([A-Za-z_][A-Za-z0-9_]*)\s*=\s*(\d{10})\s*;", text):
            value = int(value)
            kind = TYPES.get((value >> 16) & 0xff)
            if kind and value >> 24 == 0x7f:
                pinned.setdefault(kind, {})[name] = value
    return pinned


def existing_resources(res_dirs):
    """Names of the resources that the res dirs define, by type, and the @+id names they use."""
    found = {kind: set() for kind in TYPES.values()}
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*")):
            folder = os.path.basename(os.path.dirname(path)).split("-")[0]
            base = os.path.basename(path).split(".")[0]
            if folder in ("drawable", "mipmap", "menu") and folder in found:
                found[folder].add(base)
            if not path.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8", errors="replace").read()
            found["id"].update(PLUS_ID.findall(text))
            if folder == "values":
                for tag, attrs in re.findall(r"<(string|plurals|drawable|item)\b([^>]*)>", text):
                    name = NAME.search(attrs)
                    kind = re.search(r'\btype="([^"]+)"', attrs)
                    kind = kind.group(1) if tag == "item" and kind else tag
                    if name and kind in found:
                        found[kind].add(name.group(1))
    return found


def write_values(folder, pinned, found):
    values = os.path.join(folder, "values")
    os.makedirs(values, exist_ok=True)
    ids, public = [], []
    for kind in sorted(pinned):
        for name, value in sorted(pinned[kind].items(), key=lambda item: item[1]):
            if name not in found.get(kind, ()):
                continue
            if kind == "id":
                ids.append(f'    <item type="id" name="{name}"/>')
            public.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    write(os.path.join(values, "ids.xml"), ids)
    write(os.path.join(values, "public.xml"), public)


def write(path, lines):
    with open(path, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.write("\n".join(lines) + "\n</resources>\n")


def main(target, framework):
    work = os.path.join(target, "aapt")
    shutil.rmtree(work, ignore_errors=True)
    libs = library_dirs(target)
    macros = library_macros(libs)
    known = framework_attrs(framework)
    lib_res, packages = [], []
    for folder in libs:
        dest = os.path.join(work, "lib", os.path.basename(folder))
        rewrite_library(folder, dest, macros, known)
        lib_res.append(dest)
        package = package_of(os.path.join(folder, "AndroidManifest.xml"))
        if package not in packages:
            packages.append(package)
    lib_ids = os.path.join(work, "lib-ids")
    lib_plus_ids = set()
    for res in lib_res:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            lib_plus_ids.update(PLUS_ID.findall(open(path, encoding="utf-8", errors="replace").read()))
    os.makedirs(os.path.join(lib_ids, "values"))
    write(os.path.join(lib_ids, "values", "ids.xml"),
          [f'    <item type="id" name="{n}"/>' for n in sorted(lib_plus_ids)])
    app_res = [APP_RES] if os.path.isdir(APP_RES) else []
    pinned = os.path.join(work, "pinned")
    write_values(pinned, holder_ids(), existing_resources(app_res + lib_res + [lib_ids]))

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_package = package_of(MANIFEST)
    apk = os.path.join(work, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", framework,
               "-J", gen, "-F", apk]
    for res in [pinned] + app_res + lib_res + [lib_ids]:
        command += ["-S", res]
    extra = [p for p in packages if p != app_package]
    if extra:
        command += ["--extra-packages", ":".join(extra)]
    if os.path.isdir(ASSETS):
        # The app's assets (its fonts) go into the same apk, where Robolectric reads them.
        command += ["-A", ASSETS]
    subprocess.run(command, check=True)

    config = os.path.join(target, "classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write(f"android_merged_manifest={os.path.abspath(MANIFEST)}\n")
        f.write(f"android_resource_apk={os.path.abspath(apk)}\n")
        f.write(f"android_custom_package={app_package}\n")


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
