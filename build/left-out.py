#!/usr/bin/env python3
"""Compiles the app outside Maven's error handling, to see what doesn't compile yet.

  left-out.py whole     compile every source under src/main/java and stubs/ (ignoring build/excluded-sources.txt)
                        and print the errors grouped by missing name and by file; full lists in target/wt/report/
  left-out.py fixpoint  find the sources that don't compile with what exists (dropping failing files until the
                        rest compiles: Kotlin first, then Java, again until both pass) and write them to
                        build/excluded-sources.txt

It builds in target/wt (mvn generate-sources there: AAR classes, R, compiler plugins), one run at a time; a run
asked for while another one runs waits, and reuses that run's result if it began after the request.
"""
import collections, fcntl, json, os, re, subprocess, sys, time

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC, STUBS = os.path.join(BASE, 'src/main/java'), os.path.join(BASE, 'stubs')
WT = os.path.join(BASE, 'target/wt')
REPORT = os.path.join(WT, 'report')
EXCLUDED = os.path.join(BASE, 'build/excluded-sources.txt')

def log(*a):
    print(*a, file=sys.stderr, flush=True)

def sources(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith(('.java', '.kt'))]
    return sorted(out)

def prepare():
    """AAR classes, R sources, compiler plugins and the class path, in target/wt."""
    subprocess.run(['rm', '-rf', os.path.join(WT, 'classes')], check=True)
    subprocess.run(['mvn', '-B', '-q', '-Dbuild.dir=' + WT, 'generate-sources',
                    'dependency:build-classpath', '-Dmdep.outputFile=' + os.path.join(WT, 'cp.txt'),
                    '-Dmdep.includeScope=compile'], cwd=BASE, check=True, stdout=sys.stderr)
    cp = open(os.path.join(WT, 'cp.txt')).read().strip()
    return os.path.join(WT, 'classes') + os.pathsep + cp, os.path.join(WT, 'generated-sources/r')

def run(cmd, logfile, **env):
    with open(logfile, 'w') as f:
        return subprocess.run(cmd, cwd=BASE, stdout=f, stderr=subprocess.STDOUT,
                              env=dict(os.environ, BUILD_DIR=WT, **env)).returncode

KT_ERR = re.compile(r'^(?:e: (?:file://)?)?([^\s:]+\.(?:kt|java)):(\d+):(\d+):? (?:error: )?(.*)$')
KT_SUPER = re.compile(r'^    class ([\w.$]+), unresolved supertypes: (.*)$')
JAVA_ERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')

def class_files(files):
    """fully qualified class name -> the source declaring it (nested classes too)"""
    out = {}
    for p in files:
        t = open(p, encoding='utf-8', errors='replace').read()
        pk = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
        pk = pk.group(1) + '.' if pk else ''
        for m in re.finditer(r'\b(?:class|interface|object|enum)\s+(\w+)', t):
            out.setdefault(pk + m.group(1), p)
        # nested: Outer.Inner, taking the file's first top-level name as outer
        top = re.search(r'\b(?:class|interface|object)\s+(\w+)', t)
        if top:
            for m in re.finditer(r'\b(?:class|interface|object|enum)\s+(\w+)', t):
                out.setdefault(pk + top.group(1) + '.' + m.group(1), p)
    return out

def kotlinc(files, cp, rsrc, out):
    argf = os.path.join(WT, 'kotlin-sources.txt')
    with open(argf, 'w') as f:
        f.write('\n'.join('"%s"' % p for p in files + [rsrc]))
    subprocess.run(['rm', '-rf', out])
    logf = os.path.join(WT, 'kotlinc.log')
    rc = run(['bash', os.path.join(BASE, 'build/kotlinc.sh'), out, cp, '@' + argf], logf)
    errs = []
    lines = open(logf, encoding='utf-8', errors='replace').read().splitlines()
    where = None
    for i, l in enumerate(lines):
        m = KT_ERR.match(l)
        if m and (l.startswith('e: ') or ': error: ' in l):
            errs.append((os.path.join(BASE, m.group(1)), int(m.group(2)), m.group(4), ''))
        m = KT_SUPER.match(l)
        if m:  # K1 stops before the files' own errors when a class's supertype can't be resolved
            where = where or class_files(files)
            f = where.get(m.group(1))
            if f:
                errs.append((f, 0, 'unresolved supertypes: ' + m.group(2), 'class ' + m.group(2).split(',')[0].split('<')[0].strip()))
            elif not m.group(1).startswith(('androidx.', 'android.', 'com.google.')):
                log('kotlinc: no source for', m.group(1))
            else:
                log('kotlinc: a library class lacks its supertype:', l.strip())
    if rc and not errs:
        log('kotlinc failed without file errors; see', logf); sys.exit(2)
    return errs

def kapt_stubs(files, cp, rsrc):
    """Java stubs (declarations only) of the Kotlin sources, made even where they have errors"""
    argf, ks = os.path.join(WT, 'kotlin-sources.txt'), os.path.join(WT, 'kapt')
    with open(argf, 'w') as f:
        f.write('\n'.join('"%s"' % p for p in files + [rsrc]))
    run(['bash', os.path.join(BASE, 'build/kotlinc.sh'), os.path.join(ks, 'out'), cp, '@' + argf],
        os.path.join(WT, 'kapt.log'), KAPT_STUBS=ks)
    for p in sources(os.path.join(ks, 'stubs')):
        # stubs keep the synthetic views' imports, which javac can't see, and a file's @JvmName on its class
        t = open(p, encoding='utf-8').read()
        u = re.sub(r'^import kotlinx\.android\.synthetic\..*$', '', t, flags=re.M)
        u = re.sub(r'^@kotlin\.jvm\.JvmName\(name = "[^"]*"\)\n(?=public )', '', u, flags=re.M)
        if u != t:
            open(p, 'w', encoding='utf-8').write(u)
    return os.path.join(ks, 'stubs')

def javac(files, cp, rsrc, out, sourcepath=None):
    argf = os.path.join(WT, 'java-sources.txt')
    rfiles = sources(rsrc)
    with open(argf, 'w') as f:
        f.write('\n'.join('"%s"' % p for p in files + rfiles))
    subprocess.run(['rm', '-rf', out]); os.makedirs(out)
    logf = os.path.join(WT, 'javac.log')
    run(['javac', '-J-Xmx6g', '-d', out, '-cp', cp, '-proc:none', '-encoding', 'UTF-8', '-nowarn',
         '--release', '17', '-Xmaxerrs', '1000000', '-implicit:none']
        + (['-sourcepath', sourcepath] if sourcepath else []) + ['@' + argf], logf)
    errs, lines = [], open(logf, encoding='utf-8', errors='replace').read().splitlines()
    for i, l in enumerate(lines):
        m = JAVA_ERR.match(l)
        if not m:
            continue
        sym = ''
        for k in range(i + 1, min(i + 6, len(lines))):
            if JAVA_ERR.match(lines[k]):
                break
            s = re.match(r'\s+symbol:\s+(\w+)\s+(.*)$', lines[k])
            if s:
                sym = s.group(1) + ' ' + s.group(2); break
        errs.append((m.group(1), int(m.group(2)), m.group(3), sym))
    return errs

def missing_name(msg, sym):
    if sym:
        return sym.split('(')[0]
    for pat in (r'Unresolved reference:? (\S+)', r"Unresolved reference '([^']+)'", r'package (\S+) does not exist',
                r'cannot find symbol', r'^(.{0,70})'):
        m = re.search(pat, msg)
        if m:
            return m.group(1) if m.groups() else msg[:70]
    return msg[:70]

def rel(p):
    return os.path.relpath(p, BASE)

def report(errs):
    os.makedirs(REPORT, exist_ok=True)
    by_file, by_name = collections.Counter(), collections.defaultdict(set)
    with open(os.path.join(REPORT, 'errors.txt'), 'w') as f:
        for p, ln, msg, sym in sorted(set(errs)):
            by_file[rel(p)] += 1
            by_name[missing_name(msg, sym)].add(rel(p))
            f.write('%s:%d: %s%s\n' % (rel(p), ln, msg, ('  [' + sym + ']') if sym else ''))
    with open(os.path.join(REPORT, 'by-name.txt'), 'w') as f:
        for n, fs in sorted(by_name.items(), key=lambda kv: (-len(kv[1]), kv[0])):
            f.write('%5d  %s\t%s\n' % (len(fs), n, ' '.join(sorted(fs))))
    with open(os.path.join(REPORT, 'by-file.txt'), 'w') as f:
        for p, c in by_file.most_common():
            f.write('%5d  %s\n' % (c, p))
    print('== %d errors in %d files; %d distinct missing names or messages' % (len(set(errs)), len(by_file), len(by_name)))
    print('== by missing name (files)  [full: %s]' % rel(os.path.join(REPORT, 'by-name.txt')))
    for n, fs in sorted(by_name.items(), key=lambda kv: (-len(kv[1]), kv[0]))[:60]:
        print('%5d  %s' % (len(fs), n))
    print('== by file (errors)  [full: %s; every error: %s]' % (rel(os.path.join(REPORT, 'by-file.txt')),
                                                               rel(os.path.join(REPORT, 'errors.txt'))))
    for p, c in by_file.most_common(40):
        print('%5d  %s' % (c, p))

def whole():
    cp, rsrc = prepare()
    allsrc = sources(SRC) + sources(STUBS)
    kout = os.path.join(WT, 'whole-kotlin')
    log('kotlinc: %d sources ...' % len(allsrc))
    kerr = kotlinc(allsrc, cp, rsrc, kout)
    # where the whole tree's Kotlin doesn't compile, Java sees kapt's stubs of the Kotlin classes
    sp = None
    if kerr:
        log('kapt stubs ...')
        sp = kapt_stubs([p for p in allsrc if p.endswith('.kt')] + [p for p in allsrc if p.endswith('.java')], cp, rsrc)
    log('javac ...')
    jerr = javac([p for p in allsrc if p.endswith('.java')], cp + os.pathsep + kout, rsrc, os.path.join(WT, 'whole-java'), sp)
    report(kerr + jerr)

def fixpoint():
    cp, rsrc = prepare()
    stubs = sources(STUBS)
    left = set()
    files = sources(SRC)
    kout, jout = os.path.join(WT, 'fix-kotlin'), os.path.join(WT, 'fix-java')
    while True:
        inc = [p for p in files if p not in left]
        log('kotlinc: %d sources, %d left out ...' % (len(inc) + len(stubs), len(left)))
        bad = {p for p, *_ in kotlinc(inc + stubs, cp, rsrc, kout)}
        if bad:
            if bad & set(stubs):
                log('stubs/ does not compile:', sorted(rel(p) for p in bad & set(stubs))); sys.exit(2)
            left |= bad; continue
        log('javac ...')
        bad = {p for p, *_ in javac([p for p in inc + stubs if p.endswith('.java')], cp + os.pathsep + kout, rsrc, jout)}
        if not bad:
            break
        if bad & set(stubs):
            log('stubs/ does not compile:', sorted(rel(p) for p in bad & set(stubs))); sys.exit(2)
        left |= bad
    old = [l for l in open(EXCLUDED).read().splitlines() if l.strip() and not l.startswith('#')] if os.path.exists(EXCLUDED) else []
    with open(EXCLUDED, 'w') as f:
        f.write('# Sources left out of the build (kotlinc and javac) because they don\'t compile yet: Ant patterns\n'
                '# relative to src/main/java, one a line. Made by `python3 build/left-out.py fixpoint`; README.md\n'
                '# says why a file may stay here for good.\n')
        for p in sorted(left):
            f.write(os.path.relpath(p, SRC) + '\n')
    print('left out: %d of %d sources (was %d)' % (len(left), len(files), len(old)))

def main():
    if len(sys.argv) != 2 or sys.argv[1] not in ('whole', 'fixpoint'):
        print(__doc__); sys.exit(1)
    os.makedirs(WT, exist_ok=True)
    asked = time.time()
    with open(os.path.join(WT, '.lock'), 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        stamp = os.path.join(REPORT, 'started')
        if sys.argv[1] == 'whole' and os.path.exists(stamp) and float(open(stamp).read()) > asked:
            print(open(os.path.join(REPORT, 'summary.txt')).read()); return
        began = time.time()
        if sys.argv[1] == 'fixpoint':
            fixpoint(); return
        import io, contextlib
        buf = io.StringIO()
        with contextlib.redirect_stdout(buf):
            whole()
        os.makedirs(REPORT, exist_ok=True)
        open(os.path.join(REPORT, 'summary.txt'), 'w').write(buf.getvalue())
        open(stamp, 'w').write(str(began))
        print(buf.getvalue())

main()
