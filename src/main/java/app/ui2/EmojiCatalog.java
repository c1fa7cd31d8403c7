/*
 * The emoji offered by the emoji picker. groups lists the picker's tabs in order; each group has a
 * tab icon, a title, search keywords and its emoji as one space-separated string. shortcuts gives
 * search words for single emoji, so that typing "огонь" or "like" finds them even when their
 * group's title and keywords do not match.
 */
package app.ui2;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EmojiCatalog {
    public static final List groups = Collections.unmodifiableList(Arrays.asList(
            new EmojiGroup("😀", "Смайлы", "смайлы лица эмоции smileys faces",
                    "😀 😃 😄 😁 😆 😅 🤣 😂 🙂 🙃 😉 😊 😇 🥰 😍 🤩 😘 😗 😚 😙 😋 😛 😜 🤪 😝 🤑 🤗 🤭 🤫 🤔 🤐 🤨 😐 😑 😶 😏 😒 🙄 😬 😌 😔 😪 🤤 😴 😷 🤒 🤕 🤢 🤮 🥵 🥶 😵 🤯 🤠 🥳 😎 🤓 🧐 😕 😟 🙁 😮 😯 😲 😳 🥺 😦 😧 😨 😰 😥 😢 😭 😱 😖 😣 😞 😓 😩 😫 🥱 😤 😡 😠 🤬 😈 💀 💩 🤡 👻 👽 🤖"),
            new EmojiGroup("👍", "Жесты", "жесты руки люди gestures hands people",
                    "👍 👎 👌 🤌 ✌️ 🤞 🤟 🤘 🤙 👈 👉 👆 👇 ☝️ ✋ 🤚 🖐️ 🖖 👋 👏 🙌 👐 🤲 🤝 🙏 ✍️ 💪 🦾 🙋 🙆 🙅 🤷 🤦 🙇 👀 🧠 🫶"),
            new EmojiGroup("❤️", "Сердца", "сердца любовь hearts love",
                    "❤️ 🧡 💛 💚 💙 💜 🖤 🤍 🤎 💔 ❣️ 💕 💞 💓 💗 💖 💘 💝 💟 ♥️ 💋 💌"),
            new EmojiGroup("🐶", "Природа", "животные природа погода animals nature weather",
                    "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 🐧 🐦 🦆 🦉 🐺 🐴 🦄 🐝 🦋 🐢 🐍 🐙 🐬 🐳 🌸 🌹 🌻 🌷 🌱 🌲 🍀 🍁 🌞 🌙 ⭐ 🌈 ☀️ ⛅ ☁️ 🌧️ ⛈️ ❄️ ⚡ 🔥 💧 🌊"),
            new EmojiGroup("🍏", "Еда", "еда напитки food drink",
                    "🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍒 🍑 🥭 🍍 🥝 🍅 🥑 🥦 🥕 🌽 🥔 🍞 🧀 🥚 🍳 🥞 🥓 🍗 🍖 🍔 🍟 🍕 🌭 🥪 🌮 🍝 🍜 🍣 🍰 🎂 🍩 🍪 🍫 🍬 🍭 🍦 ☕ 🍵 🥤 🍺 🍻 🥂 🍷"),
            new EmojiGroup("⚽", "Занятия", "спорт игры праздник activities sport",
                    "⚽ 🏀 🏈 ⚾ 🎾 🏐 🏉 🎱 🏓 🏸 🥊 🏋️ 🚴 🏊 ⛷️ 🏆 🥇 🥈 🥉 🎯 🎮 🎲 🧩 🎨 🎬 🎤 🎧 🎼 🎹 🥁 🎸 🎉 🎊 🎈 🎁 🎄 🎃"),
            new EmojiGroup("🚗", "Поездки", "транспорт места путешествия travel places",
                    "🚗 🚕 🚙 🚌 🚎 🏎️ 🚓 🚑 🚒 🚐 🚚 🚜 🛴 🚲 🛵 🏍️ 🚨 🚆 🚇 🚊 ✈️ 🛫 🛬 🚀 🛰️ 🚁 ⛵ 🚢 ⚓ 🗺️ 🏠 🏢 🏥 🏦 🏫 🏪 🏭 🗼 🗽 ⛪ 🏖️ 🏔️ ⛰️"),
            new EmojiGroup("💡", "Предметы", "предметы офис техника objects office",
                    "💡 📱 💻 ⌨️ 🖥️ 🖨️ 🖱️ 💾 📷 📹 📞 ☎️ 📺 ⏰ ⌛ 🔋 🔌 💰 💳 ✉️ 📧 📨 📦 📝 📁 📂 📅 📆 📌 📎 ✂️ 🔒 🔓 🔑 🔨 🛠️ ⚙️ 🧰 💊 🩹 🧾"),
            new EmojiGroup("✅", "Символы", "символы знаки symbols signs",
                    "✅ ☑️ ✔️ ❌ ❎ ➕ ➖ ❗ ❓ ❕ ❔ ⚠️ 🚫 ⛔ 💯 🔴 🟠 🟡 🟢 🔵 🟣 ⚫ ⚪ 🔶 🔷 ▶️ ⏸️ ⏹️ 🔁 🔄 ⬆️ ⬇️ ⬅️ ➡️ 🆗 🆕 🆘 ♻️ ©️ ®️ ™️")));

    public static final Map shortcuts;

    static {
        LinkedHashMap map = new LinkedHashMap();
        map.put("👍", "нравится лайк хорошо согласен like ok");
        map.put("👎", "не нравится дизлайк плохо dislike");
        map.put("👌", "окей отлично ok perfect");
        map.put("🙏", "спасибо пожалуйста please thanks");
        map.put("👏", "браво аплодисменты clap");
        map.put("🤝", "договорились сделка handshake");
        map.put("💪", "сила сильный strong");
        map.put("❤️", "сердце любовь heart love");
        map.put("🔥", "огонь круто fire");
        map.put("😂", "смех слёзы смешно laugh lol");
        map.put("🤣", "смех катаюсь rofl");
        map.put("😊", "улыбка радость smile");
        map.put("😍", "влюблён восторг love");
        map.put("😢", "грусть слеза sad");
        map.put("😭", "плач рыдать cry");
        map.put("😮", "удивление wow");
        map.put("😡", "злость гнев angry");
        map.put("🤔", "думаю хм think");
        map.put("😎", "круто очки cool");
        map.put("🥳", "праздник вечеринка party");
        map.put("🎉", "поздравляю праздник congrats");
        map.put("✅", "готово сделано done check");
        map.put("❌", "нет отмена no cancel");
        map.put("⚠️", "внимание предупреждение warning");
        map.put("❓", "вопрос question");
        map.put("💡", "идея лампа idea");
        map.put("☕", "кофе перерыв coffee");
        map.put("🚀", "ракета запуск launch");
        map.put("👀", "смотрю глаза look");
        map.put("💯", "сто процентов hundred");
        shortcuts = Collections.unmodifiableMap(map);
    }

    private EmojiCatalog() {
    }
}
