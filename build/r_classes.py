"""R support for build/android.sh.

stable-ids: prints aapt2 --stable-ids lines for the ids written by hand in src/main/java (the
library R$ classes), so the linked table gives them the same values.
libraries: writes an R class for each library package from its AAR's R.txt, with the values of the
linked table; symbol types that are written by hand for a package are left out of its R.
"""
import glob, os, re, sys

APP = 'com.lantario.driverapp'
HAND = 'src/main/java'


def hand_written():
    for path in glob.glob(HAND + '/**/R$*.java', recursive=True):
        pkg = os.path.dirname(os.path.relpath(path, HAND)).replace('/', '.')
        yield pkg, os.path.basename(path)[2:-5], open(path).read()


def stable_ids():
    for pkg, kind, text in hand_written():
        if kind == 'styleable':
            continue
        for name, value in re.findall(r'\b(\w+) = (\d+);', text):
            print('%s:%s/%s = 0x%08x' % (APP, kind, name, int(value)))


def libraries():
    linked = {}
    for line in open('target/res/R.txt'):
        parts = line.split(' ', 3)
        linked[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    skip = {}
    for pkg, kind, _ in hand_written():
        skip.setdefault(pkg, set()).add(kind)
    symbols = {}
    for rtxt in glob.glob('target/aar/x/main/*/R.txt'):
        manifest = open(os.path.join(os.path.dirname(rtxt), 'AndroidManifest.xml')).read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        wanted = symbols.setdefault(pkg, set())
        for line in open(rtxt):
            parts = line.split(' ')
            if len(parts) > 2 and (parts[1], parts[2]) in linked and parts[1] not in skip.get(pkg, ()):
                wanted.add((parts[1], parts[2]))
    for pkg, wanted in symbols.items():
        if pkg == APP:
            continue
        out = ['package %s;\n\npublic final class R {' % pkg]
        for kind in sorted({k for k, _ in wanted}):
            out.append('  public static final class %s {' % kind)
            for k, name in sorted(wanted):
                if k == kind:
                    java_type, value = linked[(k, name)]
                    value = value.replace('{', 'new int[] {') if java_type == 'int[]' else value
                    out.append('    public static final %s %s = %s;' % (java_type, name, value))
            out.append('  }')
        out.append('}\n')
        folder = os.path.join('target/generated-sources/r', pkg.replace('.', '/'))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, 'R.java'), 'w').write('\n'.join(out))


{'stable-ids': stable_ids, 'libraries': libraries}[sys.argv[1]]()
