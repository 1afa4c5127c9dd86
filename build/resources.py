#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Puts the classes of the AARs that Maven copied to target/aar on the class paths, then links
src/main/res with the AARs' res/ by Debian's aapt into target/resources.ap_ and writes the
libraries' R classes. The committed app R.java keeps its numbers: a public.xml made from it pins
them, and the build fails when aapt assigned another number."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

TARGET = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_R = 'src/main/java/telmerio/developer/transcribe/R.java'


def unpack(aars, classes):
    """Unzips each AAR under target/aar/x and its classes.jar and libs/*.jar into classes."""
    dirs = []
    for aar in aars:
        out = os.path.join(TARGET, 'aar', 'x', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            zipfile.ZipFile(aar).extractall(out)
        for jar in glob.glob(out + '/classes.jar') + glob.glob(out + '/libs/*.jar'):
            zipfile.ZipFile(jar).extractall(classes)
        dirs.append(out)
    return dirs


def defined(res):
    """The (type, name) pairs that the app's res holds."""
    found = set()
    for path in glob.glob(res + '/*/*'):
        kind = os.path.basename(os.path.dirname(path)).split('-')[0]
        if kind != 'values':
            found.add((kind, os.path.basename(path).split('.')[0]))
            continue
        for tag, attrs in re.findall(r'<(\w+)\s([^>]*name="[^"]+"[^>]*)>', open(path).read()):
            typed = re.search(r'type="(\w+)"', attrs)
            found.add((typed.group(1) if typed else tag, re.search(r'name="([^"]+)"', attrs).group(1)))
    return found


def aapt(*args):
    run = subprocess.run(['aapt', 'package', '-f', *args], stderr=subprocess.PIPE, text=True)
    # The lStar lookups beyond the framework's attr count are warned about and are harmless.
    sys.stderr.write(''.join(line for line in run.stderr.splitlines(True) if 'ResourceType W' not in line))
    if run.returncode:
        sys.exit('aapt failed')


def main():
    main_aars = sorted(glob.glob(TARGET + '/aar/main/*.aar'))
    names = {os.path.basename(a) for a in main_aars}
    libraries = unpack(main_aars, TARGET + '/classes')
    unpack([a for a in sorted(glob.glob(TARGET + '/aar/test/*.aar')) if os.path.basename(a) not in names],
           TARGET + '/test-classes')

    # The app's res with a public.xml and the ids, both made from the committed R.java.
    res = TARGET + '/res/app'
    shutil.rmtree(TARGET + '/res', ignore_errors=True)
    shutil.copytree('src/main/res', res)
    have = defined(res)
    committed = {}
    for kind, body in re.findall(r'class (\w+) \{(.*?)\n    \}', open(APP_R).read(), re.S):
        for name, value in re.findall(r'int (\w+) = (\d+);', body):
            committed[(kind, name)] = int(value)
    lines = []
    for (kind, name), value in sorted(committed.items()):
        xml_name = name.replace('_', '.') if kind == 'style' else name
        if kind == 'id':
            lines.append(f'<item type="id" name="{name}"/>')
        elif (kind, xml_name) not in have:
            continue
        lines.append(f'<public type="{kind}" name="{xml_name}" id="0x{value:08x}"/>')
    with open(res + '/values/public.xml', 'w') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')

    # The libraries' res; aapt v1 knows no <id name="x"/>.
    sources, packages = ['-S', res], []
    for lib in libraries:
        if not os.path.isdir(lib + '/res'):
            continue
        for values in glob.glob(lib + '/res/values*/*.xml'):
            text = open(values).read()
            fixed = re.sub(r'<id\b', '<item type="id"', text).replace('</id>', '</item>')
            if fixed != text:
                open(values, 'w').write(fixed)
        sources += ['-S', lib + '/res']
        if os.path.getsize(lib + '/R.txt'):
            packages.append(re.search(r'package="([^"]+)"', open(lib + '/AndroidManifest.xml').read()).group(1))

    # androidx.core declares android:lStar, which the framework-res here lacks: a second
    # platform package gives it its real id.
    lstar = TARGET + '/res/lstar'
    os.makedirs(lstar + '/res/values')
    open(lstar + '/AndroidManifest.xml', 'w').write('<manifest package="android"/>\n')
    open(lstar + '/res/values/attrs.xml', 'w').write(
        '<resources><attr name="lStar" format="float"/>'
        '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    aapt('-x', '-M', lstar + '/AndroidManifest.xml', '-S', lstar + '/res', '-F', lstar + '.apk')

    generated = TARGET + '/generated-sources/r'
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    aapt('-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-I', lstar + '.apk',
         *sources, '-J', generated, '--extra-packages', ':'.join(packages),
         '--output-text-symbols', TARGET + '/res', '-F', TARGET + '/resources.ap_')
    os.remove(generated + '/telmerio/developer/transcribe/R.java')

    assigned = {}
    for line in open(TARGET + '/res/R.txt'):
        parts = line.split()
        if parts[0] == 'int':
            assigned[(parts[1], parts[2])] = int(parts[3], 16)
    wrong = [f'{k}/{n}: R.java {v}, aapt {assigned[(k, n)]}' for (k, n), v in committed.items()
             if (k, n) in assigned and assigned[(k, n)] != v]
    if wrong:
        sys.exit('resource ids differ from R.java:\n' + '\n'.join(wrong))


main()
