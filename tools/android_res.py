#!/usr/bin/env python3
"""Android build step for Maven (stdlib only): android_res.py <basedir> <builddir> <package>

1. Links the sources that are in the build (src/main/java less not-in-build.txt) under
   <builddir>/generated-sources/app.
2. Unpacks every AAR on the class path: its classes go to <builddir>/classes (compile scope) or
   <builddir>/test-classes (test scope), its resources are patched so that Debian's aapt v1 reads
   them.
3. Runs aapt over src/main/res and the AAR resources: resources.ap_, the app's R.java, and one
   R.java per AAR package with the ids of the merged table.
4. Writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, build, package = sys.argv[1:4]
android = os.path.join(build, 'android')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


# 1. the sources in the build
src = os.path.join(base, 'src', 'main', 'java')
out = os.path.join(build, 'generated-sources', 'app')
left_out = set()
listed = os.path.join(base, 'not-in-build.txt')
if os.path.exists(listed):
    for line in read(listed).splitlines():
        line = line.split('#')[0].strip()
        if line:
            left_out.add(line)
shutil.rmtree(out, ignore_errors=True)
for root, _, files in os.walk(src):
    for name in files:
        full = os.path.join(root, name)
        rel = os.path.relpath(full, src)
        if rel not in left_out and name.endswith(('.java', '.kt')):
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(full, os.path.join(out, rel))

# 2. AARs
def aar_list(name):
    path = os.path.join(android, name)
    return [p for p in read(path).strip().split(os.pathsep) if p] if os.path.exists(path) else []

compile_aars = aar_list('aars-compile.txt')
test_aars = [a for a in aar_list('aars-test.txt') if a not in compile_aars]
stamp = os.path.join(android, 'aars.stamp')
key = '\n'.join(compile_aars + ['--'] + test_aars)
fresh = not os.path.exists(stamp) or read(stamp) != key

# Public attrs of the framework: style items and XML attributes naming any other android: attr
# are dropped (they only exist on API 30+).
public_attrs = set()
dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
for m in re.finditer(r'0x0101[0-9a-f]{4} android:attr/(\w+)', dump):
    public_attrs.add(m.group(1))

macros = {}


def patch_values(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, flags=re.S):
        macros[m.group(1)] = m.group(2).strip()
    text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)

    def styleable(m):
        seen, lines = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), flags=re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name in seen:
                continue
            seen.add(name)
            if name.startswith('android:'):
                bare = name[8:]
                if bare not in public_attrs:
                    if bare == 'lStar':
                        lines.append('<attr name="android_lStar"/>')
                    continue
                a = '<attr name="%s"/>' % name
            lines.append(a)
        return m.group(1) + '\n'.join(lines) + '</declare-styleable>'
    text = re.sub(r'(<declare-styleable[^>]*[^/>]>)(.*?)</declare-styleable>', styleable, text, flags=re.S)

    def item(m):
        name = m.group(1)
        return '' if name.startswith('android:') and name[8:] not in public_attrs else m.group(0)
    text = re.sub(r'<item name="([^"]+)"[^>]*>.*?</item>', item, text, flags=re.S)
    return text


def patch_xml(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = text.replace('"@id/', '"@+id/')

    def attr(m):
        return '' if m.group(1) not in public_attrs else m.group(0)
    return re.sub(r'\s+android:(\w+)="[^"]*"', attr, text)


def unpack(aar, classes_dir, res_root):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in names else ''
        pkg = re.search(r'package="([^"]+)"', manifest)
        rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
        jars = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for n in jars:
            jar = os.path.join(android, 'jars', name + ('' if n == 'classes.jar' else '-' + os.path.basename(n)[:-4]) + '.jar')
            os.makedirs(os.path.dirname(jar), exist_ok=True)
            with open(jar, 'wb') as f:
                f.write(z.read(n))
            if fresh:
                with zipfile.ZipFile(jar) as j:
                    for e in j.namelist():
                        if (e.endswith('.class') and not e.startswith('META-INF/')) or e.endswith('.kotlin_module'):
                            j.extract(e, classes_dir)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        target = None
        if res:
            target = os.path.join(res_root, name, 'res')
            for n in res:
                folder = n.split('/')[1]
                v = re.search(r'-v(\d+)', folder)
                if v and int(v.group(1)) > 29:
                    continue
                path = os.path.join(res_root, name, n)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = z.read(n)
                if n.endswith('.xml'):
                    text = data.decode('utf-8')
                    text = patch_values(text) if folder.startswith('values') else patch_xml(text)
                    data = text.encode('utf-8')
                with open(path, 'wb') as f:
                    f.write(data)
    return (pkg.group(1) if pkg else None), rtxt, target


res_root = os.path.join(android, 'res')
shutil.rmtree(res_root, ignore_errors=True)
if fresh:
    shutil.rmtree(os.path.join(android, 'jars'), ignore_errors=True)
libraries = []  # (package, R.txt)
res_dirs = []
for aars, classes_dir in ((compile_aars, os.path.join(build, 'classes')), (test_aars, os.path.join(build, 'test-classes'))):
    for aar in aars:
        pkg, rtxt, target = unpack(aar, classes_dir, res_root)
        if pkg and rtxt:
            libraries.append((pkg, rtxt))
        if target and aars is compile_aars:
            res_dirs.append(target)
write(stamp, key)

# @macro/name references are replaced by the macro's value.
if macros:
    for path in glob.glob(os.path.join(res_root, '**', '*.xml'), recursive=True):
        text = read(path)
        if '@macro/' in text:
            for _ in range(3):
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            write(path, text)

# Types that public.xml does not pin get type ids above the pinned ones, so that aapt never
# puts a type other than attr at 0x01.
public = os.path.join(base, 'src', 'main', 'res', 'values', 'public.xml')
pinned = {}
if os.path.exists(public):
    for m in re.finditer(r'<public type="(\w+)" name="[^"]+" id="0x7f([0-9a-f]{2})', read(public)):
        pinned[m.group(1)] = int(m.group(2), 16)
types = ['anim', 'animator', 'array', 'bool', 'color', 'dimen', 'drawable', 'font', 'fraction', 'id', 'integer',
         'interpolator', 'layout', 'menu', 'mipmap', 'plurals', 'raw', 'string', 'style', 'transition', 'xml']
next_id = max(list(pinned.values()) + [1]) + 1
pins = ['<resources>']
for t in types:
    if t not in pinned and t != 'attr':
        pins.append('<item type="%s" name="_pin_%s">@null</item>' % (t, t) if t != 'id' else '<item type="id" name="_pin_id"/>')
        pins.append('<public type="%s" name="_pin_%s" id="0x7f%02x0000"/>' % (t, t, next_id))
        next_id += 1
pins.append('</resources>')
write(os.path.join(res_root, '_pins', 'res', 'values', 'pins.xml'), '\n'.join(pins) + '\n')
write(os.path.join(res_root, '_stubs', 'res', 'values', 'stubs.xml'),
      '<resources><attr name="android_lStar" format="float"/></resources>\n')

# 3. aapt
r_dir = os.path.join(build, 'generated-sources', 'r')
r_new = r_dir + '.new'
shutil.rmtree(r_new, ignore_errors=True)
os.makedirs(r_new)
cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
       '-I', FRAMEWORK, '-S', os.path.join(base, 'src', 'main', 'res'), '-S', os.path.join(res_root, '_pins', 'res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-S', os.path.join(res_root, '_stubs', 'res')]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-m', '-J', r_new, '--output-text-symbols', android, '-F', os.path.join(android, 'resources.ap_')]
run = subprocess.run(cmd, capture_output=True, text=True)
if run.returncode:
    sys.stderr.write(run.stdout + run.stderr)
    sys.exit(run.returncode)
shutil.rmtree(r_dir, ignore_errors=True)
os.rename(r_new, r_dir)

# R classes of the libraries, with the ids of the merged table
merged = {}
for line in read(os.path.join(android, 'R.txt')).splitlines():
    parts = line.split(' ', 3)
    if len(parts) == 4:
        merged[(parts[1], parts[2])] = (parts[0], parts[3])
done = {package}
for pkg, rtxt in libraries:
    if pkg in done:
        continue
    done.add(pkg)
    classes = {}
    for line in rtxt.splitlines():
        parts = line.split(' ', 3)
        if len(parts) != 4:
            continue
        kind, typ, name, _ = parts
        value = merged.get((typ, name), (kind, None))[1]
        if value is None:
            value = '{ }' if kind == 'int[]' else '0'
        classes.setdefault(typ, []).append('    public static %s %s = %s;' % (kind, name, value))
    body = ['package %s;' % pkg, 'public final class R {']
    for typ, fields in classes.items():
        body.append('  public static final class %s {' % typ)
        body.extend(fields)
        body.append('  }')
    body.append('}')
    write(os.path.join(r_dir, *pkg.split('.'), 'R.java'), '\n'.join(body) + '\n')

# 4. Robolectric
write(os.path.join(build, 'generated-test-resources', 'android', 'com', 'android', 'tools', 'test_config.properties'),
      'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' % (
          os.path.join(android, 'resources.ap_'), os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
          assets, package))
print('android_res: %d sources, %d AARs, R for %d packages' % (
    sum(len(f) for _, _, f in os.walk(out)), len(compile_aars) + len(test_aars), len(done)))
