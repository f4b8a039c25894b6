"""Generates the view binding classes named by layouts wrapped in <layout><data class="..."/>.

Usage: bindings.py LAYOUT_DIR OUT_DIR. Each wrapped layout in LAYOUT_DIR is rewritten in place as the
plain layout (wrapper and <data> removed) for aapt, and its class is written under OUT_DIR: a final
field per view with an id (tv_title -> tvTitle, typed by its tag), getRoot(), inflate() and bind().
"""
import os, re, sys
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
VIEW_PACKAGE = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
                'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def view_type(tag):
    if '.' in tag:
        return tag
    if tag in ('include', 'fragment'):
        return 'android.view.View'
    return VIEW_PACKAGE.get(tag, 'android.widget') + '.' + tag


def field_name(view_id):
    parts = view_id.split('_')
    return parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])


def unwrap(text):
    """Returns (binding class, plain layout) for a wrapped layout, else None."""
    opening = re.search(r'<layout\b([^>]*)>', text)
    data = re.search(r'<data\b[^>]*\bclass="([^"]+)"[^>]*?(/>|>.*?</data>)', text, re.S)
    if not opening or not data:
        return None
    namespaces = ' '.join(re.findall(r'xmlns:\w+="[^"]*"', opening.group(1)))
    body = text[:opening.start()] + text[opening.end():data.start()] + text[data.end():]
    body = body.replace('</layout>', '')
    body = re.sub(r'<([A-Za-z][\w.]*)', lambda m: '<' + m.group(1) + ' ' + namespaces, body, count=1)
    return data.group(1), body


def generate(layout, class_name, plain):
    root = ET.fromstring(plain)
    fields = []
    for element in root.iter():
        view_id = element.get(ANDROID + 'id', '')
        if view_id.startswith('@+id/') or view_id.startswith('@id/'):
            name = view_id.split('/', 1)[1]
            fields.append((view_type(element.tag), field_name(name), name))
    package, simple = class_name.rsplit('.', 1)
    root_type = view_type(root.tag)
    lines = ['package %s;' % package, '',
             '/** Generated from res/layout/%s.xml by build/bindings.py. */' % layout,
             'public final class %s {' % simple,
             '    private final %s rootView;' % root_type]
    lines += ['    public final %s %s;' % (t, f) for t, f, _ in fields]
    lines += ['', '    private %s(android.view.View root) {' % simple,
              '        rootView = (%s) root;' % root_type]
    lines += ['        %s = root.findViewById(com.xttxqq.slpp.R.id.%s);' % (f, n) for _, f, n in fields]
    lines += ['    }', '',
              '    public %s getRoot() {' % root_type, '        return rootView;', '    }', '',
              '    public static %s inflate(android.view.LayoutInflater inflater) {' % simple,
              '        return inflate(inflater, null, false);', '    }', '',
              '    public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {' % simple,
              '        android.view.View root = inflater.inflate(com.xttxqq.slpp.R.layout.%s, parent, false);' % layout,
              '        if (attachToParent) {', '            parent.addView(root);', '        }',
              '        return bind(root);', '    }', '',
              '    public static %s bind(android.view.View root) {' % simple,
              '        return new %s(root);' % simple, '    }', '}', '']
    return package, simple, '\n'.join(lines)


def main(layout_dir, out_dir):
    for name in sorted(os.listdir(layout_dir)):
        path = os.path.join(layout_dir, name)
        with open(path, encoding='utf-8') as f:
            found = unwrap(f.read())
        if not found:
            continue
        class_name, plain = found
        with open(path, 'w', encoding='utf-8') as f:
            f.write(plain)
        package, simple, source = generate(name[:-4], class_name, plain)
        folder = os.path.join(out_dir, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, simple + '.java'), 'w', encoding='utf-8') as f:
            f.write(source)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
