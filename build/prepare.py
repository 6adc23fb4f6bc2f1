#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to TARGET/aars: classes.jar (and libs/*.jar)
   of the app's AARs into TARGET/classes, those of test-only AARs (androidx.test) into
   TARGET/test-aar-classes, and each res/ folder to TARGET/aar-res/NAME.
2. Lays out the sources that are in the build as links under TARGET/src-in: src/main/java less
   the globs of pom.xml's left.out, less A.2.java files and hand-written R.java files.
3. Runs aapt: R.java for the app's package, every package the code imports R from and every AAR's
   package, into TARGET/generated-sources/r, and the resource apk TARGET/resources.ap_.
4. Writes com/android/tools/test_config.properties for Robolectric into TARGET/test-classes.
5. Builds the stand-in of the device's native audio libraries (stubs/native) into TARGET/native.
Usage: prepare.py BASEDIR TARGET LEFT_OUT [EXTRA_IN [EXTRA_OUT]]
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

base, target, left_out = sys.argv[1], sys.argv[2], sys.argv[3]
extra_in = sys.argv[4] if len(sys.argv) > 4 else ''
extra_out = sys.argv[5] if len(sys.argv) > 5 else ''
java_root = os.path.join(base, 'src/main/java')
main = os.path.join(base, 'src/main')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

def unpack_aars():
    aars = os.path.join(target, 'aars')
    stamp = os.path.join(target, 'aar-res', '.done')
    packages = []
    res_dirs = []
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        stem = name[:-4]
        test_only = stem.startswith('androidx.test')
        out_classes = os.path.join(target, 'test-aar-classes' if test_only else 'classes')
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    if not os.path.exists(stamp + '-' + stem) or not os.path.isdir(out_classes):
                        import io
                        with zipfile.ZipFile(io.BytesIO(z.read(entry))) as inner:
                            for member in inner.namelist():
                                if member.endswith('.class'):
                                    inner.extract(member, out_classes)
            if test_only:
                continue
            manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace')
            m = re.search(r'package="([^"]+)"', manifest)
            if m:
                packages.append(m.group(1))
            res = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
            if res:
                dest = os.path.join(target, 'aar-res', stem)
                if not os.path.isdir(dest):
                    for e in res:
                        z.extract(e, dest)
                res_dirs.append(os.path.join(dest, 'res'))
        open(stamp + '-' + stem, 'w').close()
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, 'w').close()
    return packages, res_dirs

def glob_to_re(pattern):
    out = ''
    i = 0
    while i < len(pattern):
        if pattern.startswith('**/', i):
            out += '(?:.*/)?'
            i += 3
        elif pattern.startswith('**', i):
            out += '.*'
            i += 2
        elif pattern[i] == '*':
            out += '[^/]*'
            i += 1
        elif pattern[i] == '?':
            out += '[^/]'
            i += 1
        else:
            out += re.escape(pattern[i])
            i += 1
    return re.compile(out + r'\Z')

def lay_out_sources():
    rules = []
    for line in left_out.split():
        keep = line.startswith('!')
        rules.append((keep, glob_to_re(line[1:] if keep else line)))
    for line in extra_in.split():
        rules.append((True, glob_to_re(line)))
    for line in extra_out.split():
        rules.append((False, glob_to_re(line)))
    dest_root = os.path.join(target, 'src-in')
    wanted = set()
    for dp, dn, fn in os.walk(java_root):
        for f in fn:
            if not f.endswith(('.java', '.kt')):
                continue
            stem = f.rsplit('.', 1)[0]
            if re.search(r'\.\d+$', stem) or stem == 'R':
                continue
            rel = os.path.relpath(os.path.join(dp, f), java_root).replace(os.sep, '/')
            out = False
            for keep, rx in rules:
                if rx.match(rel):
                    out = not keep
            if not out:
                wanted.add(rel)
    # drop links that are no longer wanted, add the new ones
    for dp, dn, fn in os.walk(dest_root):
        for f in fn:
            rel = os.path.relpath(os.path.join(dp, f), dest_root).replace(os.sep, '/')
            if rel not in wanted:
                os.remove(os.path.join(dp, f))
    for rel in wanted:
        link = os.path.join(dest_root, rel)
        if not os.path.lexists(link):
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.join(java_root, rel), link)
    print('prepare.py: %d source files in the build' % len(wanted))

def code_r_packages():
    """Packages the code imports R from, and those of files that use their own package's R."""
    pkgs = set()
    rx = re.compile(r'^import ([\w.]+)\.R(?:\.\w+)*;?\s*$', re.M)
    own = re.compile(r'(?<![\w.])R\.(?:id|layout|string|drawable|color|dimen|style|anim|raw|array|attr|'
                     r'styleable|mipmap|xml|menu|integer|bool)\b')
    for dp, dn, fn in os.walk(java_root):
        for f in fn:
            if f.endswith(('.java', '.kt')):
                text = open(os.path.join(dp, f), encoding='utf-8', errors='ignore').read()
                imported = rx.findall(text)
                pkgs.update(imported)
                package = re.search(r'^package ([\w.]+)', text, re.M)
                if package and not imported and own.search(text):
                    pkgs.add(package.group(1))
    return pkgs

def run_aapt(aar_packages, aar_res):
    manifest = os.path.join(main, 'AndroidManifest.xml')
    app_pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    extra = sorted((set(aar_packages) | code_r_packages()) - {app_pkg})
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', manifest,
           '-I', FRAMEWORK, '--auto-add-overlay', '--no-version-vectors',
           '--extra-packages', ':'.join(extra), '-F', apk]
    cmd += ['-S', os.path.join(main, 'res')]
    for d in aar_res:
        cmd += ['-S', d]
    assets = os.path.join(main, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    return app_pkg, manifest, apk, assets

def write_test_config(app_pkg, manifest, apk, assets):
    d = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=%s\n' % app_pkg)

def build_native():
    """libAudioSDK.so / libMediaEngine.so from stubs/native, for MediaFile's System.loadLibrary."""
    javac = os.path.realpath(shutil.which('javac'))
    java_home = os.environ.get('JAVA_HOME') or os.path.dirname(os.path.dirname(javac))
    out = os.path.join(target, 'native')
    os.makedirs(out, exist_ok=True)
    src = os.path.join(base, 'stubs', 'native')
    includes = ['-I' + os.path.join(java_home, 'include'), '-I' + os.path.join(java_home, 'include', 'linux')]
    for lib, c in (('libAudioSDK.so', 'mediafile.c'), ('libMediaEngine.so', 'empty.c')):
        subprocess.run(['gcc', '-shared', '-fPIC'] + includes + ['-o', os.path.join(out, lib), os.path.join(src, c)],
                       check=True)

packages, res_dirs = unpack_aars()
build_native()
lay_out_sources()
write_test_config(*run_aapt(packages, res_dirs))
