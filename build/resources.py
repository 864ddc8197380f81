#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (Maven cannot put AARs on a class path, and there is no aapt2).

Unzips every AAR listed in target/aars.txt (its classes.jar and libs/*.jar into target/classes), rewrites a copy of
its res/ for Debian's aapt v1, links the app's res/ and the libraries' res/ with aapt into target/resources.apk and
the app's R, writes each library's R class from its R.txt with the final values, and points Robolectric at the apk.
Usage: resources.py <project dir> <build dir> <framework-res.apk>
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
aar_dir = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
symbols = os.path.join(target, "symbols")
apk = os.path.join(target, "resources.apk")
aars = [p for p in open(os.path.join(target, "aars.txt")).read().strip().split(os.pathsep) if p]


def unpack():
    """Unzips each AAR once (a stamp keeps the list it was made from) and returns (package, res, R.txt) per AAR."""
    stamp = os.path.join(aar_dir, "stamp")
    key = hashlib.sha1("\n".join(sorted(aars)).encode()).hexdigest()
    fresh = not (os.path.exists(stamp) and open(stamp).read() == key)
    if fresh:
        shutil.rmtree(aar_dir, ignore_errors=True)
    libs = []
    for path in sorted(aars):
        name = os.path.basename(path)[:-4]
        out = os.path.join(aar_dir, name)
        if fresh:
            with zipfile.ZipFile(path) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libdir = os.path.join(out, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if entry.endswith(".class") and not entry.startswith("META-INF"):
                                z.extract(entry, classes)
            if os.path.isdir(os.path.join(out, "res")):
                rewrite(os.path.join(out, "res"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        libs.append((package, res if os.path.isdir(res) and os.listdir(res) else None,
                     rtxt if os.path.exists(rtxt) else None))
    if fresh:
        os.makedirs(aar_dir, exist_ok=True)
        open(stamp, "w").write(key)
    return libs


def rewrite(res):
    """aapt v1 reads no <id name/>, no format on android: attrs in declare-styleable, no @id before its @+id."""
    ids = set()
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_declared_ids.xml"), "w") as out:
            out.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")


def link(libs):
    os.makedirs(gen, exist_ok=True)
    os.makedirs(symbols, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for _, res, _ in libs:
        if res:
            cmd += ["-S", res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-J", gen, "--output-text-symbols", symbols, "-F", apk]
    subprocess.run(cmd, check=True)


def library_r(libs):
    """Each library's R class holds its own R.txt symbols with the values of the final table."""
    final = {}
    for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        final[(rtype, name)] = (kind, value)
    done = set()
    for package, _, rtxt in libs:
        if not rtxt or package in done or package == "com.vw.mobioptical":
            continue
        done.add(package)
        types = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                kind, value = final[(parts[1], parts[2])]
                types.setdefault(parts[1], []).append("    public static %s %s = %s;" % (kind, parts[2], value))
        body = "".join("  public static final class %s {\n%s\n  }\n" % (t, "\n".join(f)) for t, f in sorted(types.items()))
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, "R.java"), "w").write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def robolectric_config():
    folder = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as out:
        out.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                  "android_custom_package=com.vw.mobioptical\n"
                  % (apk, os.path.join(base, "src/main/AndroidManifest.xml"), os.path.join(base, "src/main/assets")))


libs = unpack()
link(libs)
library_r(libs)
robolectric_config()
