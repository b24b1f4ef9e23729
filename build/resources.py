#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources), run from the project root.

Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
target/classes (those of the test AARs in target/test-aars to target/test-classes), their res/ to target/aar/<name>/res. Debian's aapt v1 then compiles the app's
resources and assets with theirs into R.java (the app's package and every library package) and
target/app.ap_, the resource APK Robolectric reads (src/test/resources/com/android/tools).
"""
import glob, os, re, subprocess, zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.privevan.worldrugbylawsandroid"


def patch_res(res):
    """Rewrites the AAPT2-era syntax that aapt v1 rejects."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
        new = re.sub(r"<attr [^>]*name=\"android:[^>]*>", lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), new)
        new = re.sub(r"<dimen name=(\"[^\"]+\")>(-?[0-9.]+%p?)</dimen>", r'<item type="fraction" name=\1>\2</item>', new)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def unpack(aar, classes="classes"):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(TARGET, classes), [n for n in z.namelist() if not n.startswith("META-INF/")])
        if os.path.isdir(os.path.join(out, "res")):
            patch_res(os.path.join(out, "res"))
    with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r"package=\"([^\"]+)\"", f.read()).group(1)
    res = os.path.join(out, "res")
    return package, res if os.path.isdir(res) and os.listdir(res) else None


def main():
    for aar in glob.glob(os.path.join(TARGET, "test-aars", "*.aar")):
        unpack(aar, "test-classes")
    libraries = [unpack(aar) for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar")))]
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for _, res in libraries:
        if res:
            command += ["-S", res]
    command += ["-A", "src/main/assets", "-I", FRAMEWORK, "--custom-package", APP_PACKAGE,
                "--extra-packages", ":".join(sorted({p for p, _ in libraries} - {APP_PACKAGE})),
                "-J", r_dir, "-F", os.path.join(TARGET, "app.ap_")]
    subprocess.run(command, check=True)


if __name__ == "__main__":
    main()
