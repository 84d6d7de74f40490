#!/usr/bin/env python3
"""Writes a plain placeholder PNG (one solid square) for each drawable the code or
layouts name and src/main/res/drawable lacks, and rewrites the placeholders it made.

Colour: a hex colour in a bg_/color_ name (bg_shap_f1f1f3_...), else a colour word of
the name (red, gray; black, _d dark and white, _w light in a colour from the name's
hash), else one from the name's hash.
Of a state pair (x / x_select, x_selected, x_s, x_on, x_focus; unx / x; x / xed) the
active one is red and the other keeps its colour (grey if that is near red).
A button with no other content gets its word (WORDS) drawn on the square: those are
72 px squares in drawable-xxhdpi (24 dp like the rest). Drawing words needs Pillow and
a Chinese font (Debian: python3-pil, fonts-wqy-microhei; or FONT=/path/font.ttc); where
they are missing the worded files stay as committed."""
import glob, hashlib, os, re, struct, subprocess, zlib

base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(base, 'src/main/res')
names = set()
for path in glob.glob(base + '/src/main/java/**/*.java', recursive=True) + \
        glob.glob(res + '/**/*.xml', recursive=True) + [base + '/src/main/AndroidManifest.xml']:
    text = open(path, encoding='utf-8', errors='replace').read()
    names |= set(re.findall(r'\bR\.drawable\.(\w+)', text)) | set(re.findall(r'@drawable/(\w+)', text))
xml = {os.path.splitext(os.path.basename(p))[0] for p in glob.glob(res + '/drawable*/*.xml')}

# What a tap on the button does, from the view's name and its click.
WORDS = {
    'ico_back': '返回', 'src_images_return_white': '返回', 'ico_close': '关闭',
    'ico_share_more': '分享', 'ico_user_more': '更多', 'ico_matchevent_more_dark': '更多',
    'ico_comment_menu': '回复', 'ico_comment': '评论', 'ico_user_setting': '设置',
    'ico_hint': '消息', 'ico_alarm': '消息', 'ico_alarm_red': '消息',
    'ico_search': '搜索', 'ico_scan': '扫码', 'ico_subscribe': '订阅', 'ico_filter': '筛选', 'ico_filter_red': '筛选',
    'ico_community_post': '发帖', 'ico_create_match': '创建', 'ico_matchenroll_phone': '电话',
    'ico_at': '@好友', 'img_icon': '图片', 'img_icon_gray': '图片', 'xiao_title_ic': '标题',
    'iv_expression': '表情', 'key_switch': '键盘', 'key_switch_gray': '键盘', 'icon_biaoqing_delete': '删除',
    'unthumbs_icon': '点赞', 'play_fullscreen_ufavorite': '点赞', 'thumbs_icon': '已赞',
    'ico_topic_collect': '点赞', 'ico_topic_collected': '已赞',
    'unfavoite_icon': '收藏', 'favoite_icon': '已收藏', 'ico_follow_add': '关注', 'ico_followed': '已关注',
    'ico_channel_delete': '删除', 'ico_forum_del': '删除', 'ico_share_delete': '删除', 'ico_vssearch_jian': '移除',
    'ico_forum_add': '添加', 'ico_rank_add': '添加', 'ico_forum_move': '拖动', 'ico_rank_move': '拖动',
    'ico_addimg': '加图', 'image_add': '添加', 'ico_matchscore_img_upload': '上传',
    'ico_password_visible': '显示', 'ico_password_invisible': '隐藏', 'ico_on': '开', 'ico_off': '关',
    'ico_mw_jia_red': '添加', 'ico_mw_jia_gray': '添加', 'ico_mw_jian_red': '减少', 'ico_mw_jian_gray': '减少',
    'ico_gou_red': '已选',  # also the topic detail's follow button once followed (添加 before)
    'ico_xiala': '展开', 'ico_shouqi': '收起', 'icon_down_look': '展开', 'icon_up_look': '收起',
    'ico_heroall': '全部',
}
# Colours that the rules below don't give, mostly for text laid on the art (kept readable).
RED, GREY, LIGHT = (224, 56, 62), (140, 140, 140), (243, 243, 245)
COLOURS = {
    'bg_shap_f9d3d3d3_radius5_': (143, 143, 143),  # the disabled 发送: white text
    'bg_getcode': RED, 'bg_getcode2': GREY,  # 发布 enabled / disabled: white text
    'bg_matchdetail_status_halfred': (240, 106, 106), 'bg_matchdetail_status_red': (198, 40, 40),  # white text
    'bg_matchcreate_choose': (255, 215, 215), 'bg_matchcreate_unchoose': (218, 222, 230),  # red / grey text
    'bg_my_bt': (255, 244, 228), 'bg_my_bt_gray': (220, 220, 222),  # grey text
    'bg_input': (48, 48, 58), 'bg_input_focus': (130, 40, 52), 'bg_matchscore_playerscore': (33, 118, 210),  # white
    'bg_search': LIGHT, 'color_tr': LIGHT, 'bg_vssearch_finish': LIGHT,  # dark text
    'bg_vs_id': RED, 'bg_vs_nickname': RED, 'bg_vssearch_enter': RED,  # white text
    'ico_follow_add': GREY, 'ico_followed': RED, 'play_fullscreen_ufavorite': GREY, 'ico_gou_red': (46, 150, 90),
}


def pairs(have):
    """(active, other) of each state pair among the names."""
    for n in have:
        m = re.match(r'(.+)_(select|selected|s|on|pressed|focus)$', n)
        if m and m.group(1) in have:
            yield n, m.group(1)
        if n.endswith('_on') and n[:-3] + '_off' in have:
            yield n, n[:-3] + '_off'
        for un in ('un', 'in'):
            for i in [0] + [m.end() for m in re.finditer('_', n)]:
                if n[i:i + len(un)] == un and n[:i] + n[i + len(un):] in have:
                    yield n[:i] + n[i + len(un):], n
        for ed in ('d', 'ed'):
            if n + ed in have:
                yield n + ed, n


def colour(name, active, other, have=()):
    if name in COLOURS:
        return COLOURS[name]
    tokens = name.split('_')
    if tokens[0] in ('bg', 'color'):
        for t in tokens[1:]:
            if re.fullmatch(r'[0-9a-f]{2}|[0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8}', t) and re.search(r'\d', t):
                t = t[-6:] if len(t) >= 6 else t * 3 if len(t) == 2 else ''.join(c * 2 for c in t)
                return tuple(int(t[i:i + 2], 16) for i in (0, 2, 4))
    for t in tokens:
        if t in ('red', 'halfred'):
            return RED if t == 'red' else (240, 106, 106)
        if t in ('gray', 'grey', 'grayl'):
            return GREY if t != 'grayl' else LIGHT
    if name in active:
        return RED
    h = hashlib.md5(name.encode()).digest()
    rgb = (40 + h[0] % 160, 40 + h[1] % 160, 40 + h[2] % 160)
    if name in other and sum((a - b) ** 2 for a, b in zip(rgb, RED)) < 120 ** 2:
        return GREY
    if 'black' in tokens or tokens[-1] == 'd' or name + '_gray' in have:
        return (20 + h[0] % 60, 20 + h[1] % 60, 20 + h[2] % 60)
    if 'white' in name or tokens[-1] == 'w':  # art the code lays text on
        return (235 + h[0] % 20, 235 + h[1] % 20, 235 + h[2] % 20)
    return rgb


def png(path, rgb, size=24):
    row = b'\0' + bytes(rgb) * size
    raw = row * size
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as fh:
        fh.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                 + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def font_file():
    if os.environ.get('FONT'):
        return os.environ['FONT']
    try:
        out = subprocess.run(['fc-list', ':lang=zh', 'file'], capture_output=True, text=True).stdout
    except OSError:
        return None
    files = sorted(line.split(':')[0] for line in out.splitlines() if line.strip())
    return files[0] if files else None


def worded(path, rgb, word, fontpath, size=72):
    from PIL import Image, ImageDraw, ImageFont
    img = Image.new('RGB', (size, size), rgb)
    draw = ImageDraw.Draw(img)
    lum = sum(k * ((c / 255) / 12.92 if c <= 10 else ((c / 255 + 0.055) / 1.055) ** 2.4)
              for k, c in zip((0.2126, 0.7152, 0.0722), rgb))
    ink = (255, 255, 255) if 1.05 / (lum + 0.05) > (lum + 0.05) / 0.066 else (34, 34, 34)  # the more contrast
    lines = [word] if len(word) <= 3 else [word[:len(word) // 2], word[len(word) // 2:]]
    px = 34
    while True:
        font = ImageFont.truetype(fontpath, px)
        boxes = [draw.textbbox((0, 0), line, font=font) for line in lines]
        if max(b[2] - b[0] for b in boxes) <= size - 8 and px * 1.1 * len(lines) <= size - 8 or px <= 10:
            break
        px -= 1
    y = (size - px * 1.1 * len(lines)) / 2
    for line, b in zip(lines, boxes):
        draw.text(((size - (b[2] - b[0])) / 2 - b[0], y + (px * 1.1 - (b[3] - b[1])) / 2 - b[1]), line, font=font, fill=ink)
        y += px * 1.1
    img.quantize(16).save(path, optimize=True)


plain = {os.path.splitext(os.path.basename(p))[0] for p in glob.glob(res + '/drawable/*.png')}
drawn = {os.path.splitext(os.path.basename(p))[0] for p in glob.glob(res + '/drawable-xxhdpi/*.png')}
mine = (names - xml) | plain | drawn
found = list(pairs(mine))
active, other = {a for a, o in found}, {o for a, o in found}
fontpath = font_file()
try:
    import PIL  # noqa: F401
except ImportError:
    fontpath = None
if fontpath is None:
    print('no Pillow or no Chinese font: the worded placeholders stay as they are (plain where missing)')
os.makedirs(res + '/drawable', exist_ok=True)
os.makedirs(res + '/drawable-xxhdpi', exist_ok=True)
for name in sorted(mine):
    rgb = colour(name, active, other, mine)
    big = os.path.join(res, 'drawable-xxhdpi', name + '.png')
    if name in WORDS and (fontpath or name in drawn):
        if fontpath:
            worded(big, rgb, WORDS[name], fontpath)
        if name in plain:
            os.remove(os.path.join(res, 'drawable', name + '.png'))
        continue
    if name in drawn:
        os.remove(big)
    png(os.path.join(res, 'drawable', name + '.png'), rgb)
    if name not in plain:
        print(name)
