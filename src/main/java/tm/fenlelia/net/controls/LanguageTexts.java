/*
 * Turns a numeric message key into display text in the language chosen by languageIndex. The outer
 * switch picks the message by key. For translated messages, an inner switch on languageIndex picks
 * the wording, and its default branch holds the English text. That default also serves index 0 and
 * any index without its own case. Three messages are assembled from other keys by calling localize
 * again, and one inserts the application name read through NetworkHub. Unknown keys and any
 * Throwable both produce the text Error after a call to NetworkHub.reportDebug, so the method
 * hands back a string on every path.
 */
package tm.fenlelia.net.controls;

import java.util.Locale;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;

/**
 * All members are static, so there is one language choice shared by every caller. Writing
 * languageIndex once changes the result of every later localize call, and there is no instance to
 * create or pass around.
 */
public final class LanguageTexts {
	/**
	 * Each row pairs a two-letter code with the language's own name for itself. The row positions
	 * line up with the languageIndex values that localize switches on. For example, row 1 is UA
	 * and the case 1 texts are Ukrainian, row 9 is FR and the case 9 texts are French, and row 24
	 * is RU with Russian texts. Row 0 has no case anywhere in localize and is served by the
	 * default branches. Reordering or inserting a row shifts that alignment, so every inner case
	 * label would have to move with it.
	 */
	public final static String[][] languages = { { "EN", "English" },
			{ "UA", "Українська" }, { "BY", "Беларускі" }, { "KZ", "Қазақ" },
			{ "CZ", "Český" }, { "HR", "Hrvatski" }, { "DK", "Danske" }, { "EE", "Eesti" },
			{ "FI", "Suomen" }, { "FR", "Français" }, { "DE", "Deutsch" }, { "GR", "Ελληνική" },
			{ "HU", "Magyar" }, { "IS", "Íslenskunám" }, { "IT", "Italiana" }, { "LV", "Latvijas" },
			{ "LT", "Lietuvišu" }, { "NL", "Nederlands" }, { "PL", "Polski" }, { "PT", "Português" },
			{ "SK", "Slovenský" }, { "ES", "Español" }, { "SE", "Svensk" }, { "TH", "ภาษาไทย" },
			{ "RU", "Русский" }, { "CN", "中国" }, { "JP", "日本人" }, { "KR", "한국의" } };

	/**
	 * Position in languages of the current language; 0 selects the English row. localize reads
	 * this field afresh on each call and never range-checks it. A negative value or one above 27
	 * matches no inner case, lands in every default branch and so gives English text, while the
	 * language-independent keys are unaffected. Nothing in this class writes it after
	 * initialisation; the value a call uses is whatever was last stored before that call.
	 */
	public static int languageIndex = 0;

	// Returns the text with the given key in the language selected by languageIndex.
	public static String localize(int key) {
		// Every case of the outer switch, its default branch and the catch below all assign out
		// again. The empty string here is therefore never returned by accident; a caller only gets
		// an empty string from the keys that are explicitly mapped to it.
		String out = "";
		// The whole lookup runs inside a try that catches Throwable. Any failure, for example one
		// raised while key 40 fetches the application name, becomes the text Error instead of
		// propagating to the caller.
		try {
			// The outer switch on the message key covers every key from 1 to 65. The labels are
			// not in numeric order: 65 sits between 10 and 11, 21 comes before 20, and 19 before
			// 18. Search for the case label rather than relying on position. A key below 1 or
			// above 65 matches nothing here and falls to the default branch at the end, which
			// reports it and returns Error.
			switch (key) {
			// Seven keys share the empty string whatever the language. Callers receive a
			// zero-length text rather than null, so concatenating or measuring the result still
			// works for them.
			case 1:
			case 2:
			case 3:
			case 34:
			case 35:
			case 36:
			case 37: {
				out = "";
				break;
			}
			// Keys 5 and 4 each return one fixed punctuation character, and languageIndex is not
			// consulted for either.
			case 5: {
				out = "?";
				break;
			}
			case 4: {
				out = "¿";
				break;
			}
			// Key 6, whose English text is Layout. Only 18 of the 27 non-English indices have a
			// case of their own. Indices 4, 6, 8, 10, 14, 19, 20, 21 and 22 match nothing in the
			// inner switch and get the English word. Trace: with languageIndex 10 no inner label
			// matches, the default runs, and out becomes Layout.
			case 6: {
				// This inner switch on languageIndex is the pattern repeated for every translated
				// key: one case per language index, a break that leaves only the inner switch, and
				// a default holding the English text. That default also catches index 0 and any
				// out-of-range index.
				switch (languageIndex) {
				case 1: {
					out = "Розклад";
					break;
				}
				case 2: {
					out = "Размяшчэнне";
					break;
				}
				case 3: {
					out = "Орналасу";
					break;
				}
				case 5: {
					out = "Izgled";
					break;
				}
				case 7: {
					out = "Paigutus";
					break;
				}
				case 9: {
					out = "Mise en page";
					break;
				}
				case 11: {
					out = "Διάταξη";
					break;
				}
				case 12: {
					out = "Elrendezés";
					break;
				}
				case 13: {
					out = "Skipulag";
					break;
				}
				case 15: {
					out = "Izkārtojums";
					break;
				}
				case 16: {
					out = "Maketas";
					break;
				}
				case 17: {
					out = "Lay-out";
					break;
				}
				case 18: {
					out = "Układ";
					break;
				}
				case 23: {
					out = "เลย์เอาต์";
					break;
				}
				case 24: {
					out = "Расклад";
					break;
				}
				case 25: {
					out = "布局";
					break;
				}
				case 26: {
					out = "レイアウト";
					break;
				}
				case 27: {
					out = "레이아웃";
					break;
				}
				// A break is not needed at the end of the last branch; control leaves the inner
				// switch and reaches the outer break below.
				default: {
					out = "Layout";
				}
				}
				// This outer break stops key 6 from running on into the key 7 block. The breaks
				// inside the inner switch exit only the inner switch. Without this line every key
				// 6 lookup would continue into case 7, overwrite out, and return the By Suit text
				// for the same language.
				break;
			}
			// Key 7, English By Suit. Every index from 1 to 27 has its own case, so the default
			// here is reached only for index 0 and for out-of-range indices. Label 3 is written
			// before label 2, which has no effect on which case matches.
			case 7: {
				switch (languageIndex) {
				case 1: {
					out = "За мастями";
					break;
				}
				case 3: {
					out = "Костюмін";
					break;
				}
				case 2: {
					out = "Па пазове";
					break;
				}
				case 4: {
					out = "Podle barvy";
					break;
				}
				case 5: {
					out = "Do odijelo";
					break;
				}
				case 6: {
					out = "Efter kulør";
					break;
				}
				case 7: {
					out = "Masti";
					break;
				}
				case 8: {
					out = "Jonka puku";
					break;
				}
				case 9: {
					out = "En costume";
					break;
				}
				case 10: {
					out = "Von Anzug";
					break;
				}
				case 11: {
					out = "Με κοστούμι";
					break;
				}
				case 12: {
					out = "By öltöny";
					break;
				}
				case 13: {
					out = "By föt";
					break;
				}
				case 14: {
					out = "Per esempio";
					break;
				}
				case 15: {
					out = "Pēc masts";
					break;
				}
				case 16: {
					out = "Iki kostiumas";
					break;
				}
				case 17: {
					out = "Door pak";
					break;
				}
				case 18: {
					out = "Przez garnitur";
					break;
				}
				case 19: {
					out = "Por exemplo";
					break;
				}
				case 20: {
					out = "Podľa farby";
					break;
				}
				case 21: {
					out = "Por ejemplo";
					break;
				}
				case 22: {
					out = "Genom kostym";
					break;
				}
				case 23: {
					out = "โดยชุด";
					break;
				}
				case 24: {
					out = "По масти";
					break;
				}
				case 25: {
					out = "通过诉讼";
					break;
				}
				case 26: {
					out = "スーツバイ";
					break;
				}
				case 27: {
					out = "소송으로";
					break;
				}
				// English text for key 7, reached for index 0 or for any languageIndex outside 1
				// to 27, such as -1 or 28.
				default: {
					out = "By Suit";
				}
				}
				break;
			}
			// Key 8, English By Value. Stacked labels share one text: 4 and 20 both give Hodnotou,
			// and 19 and 21 both give Por valor. Every index from 1 to 27 is covered, so only
			// index 0 and out-of-range values reach the default.
			case 8: {
				switch (languageIndex) {
				case 1: {
					out = "За значенням";
					break;
				}
				case 2: {
					out = "Па значэнні";
					break;
				}
				case 3: {
					out = "Құнға азайтылады";
					break;
				}
				// The two labels fall through to one block; index 20 reaches the same assignment
				// as index 4. A label may appear only once per switch, so adding a separate case
				// 20 elsewhere in this inner switch would not compile.
				case 4:
				case 20: {
					out = "Hodnotou";
					break;
				}
				case 5: {
					out = "Po vrijednosti";
					break;
				}
				case 6: {
					out = "Af værdien";
					break;
				}
				case 7: {
					out = "Väärtuse järgi";
					break;
				}
				case 8: {
					out = "Arvosta";
					break;
				}
				case 9: {
					out = "Par valeur";
					break;
				}
				case 10: {
					out = "Nach Wert";
					break;
				}
				case 11: {
					out = "Με τιμή";
					break;
				}
				case 12: {
					out = "Érték";
					break;
				}
				case 13: {
					out = "Með gildi";
					break;
				}
				case 14: {
					out = "Per valore";
					break;
				}
				case 15: {
					out = "Vērtību";
					break;
				}
				case 16: {
					out = "Pagal vertę";
					break;
				}
				case 17: {
					out = "Door waarde";
					break;
				}
				case 18: {
					out = "Przez wartość";
					break;
				}
				case 19:
				case 21: {
					out = "Por valor";
					break;
				}
				case 22: {
					out = "Med värde";
					break;
				}
				case 23: {
					out = "ด้วยค่า";
					break;
				}
				case 24: {
					out = "По значению";
					break;
				}
				case 25: {
					out = "按价值计算";
					break;
				}
				case 26: {
					out = "価値によって";
					break;
				}
				case 27: {
					out = "값을 기준으로";
					break;
				}
				default: {
					out = "By Value";
				}
				}
				break;
			}
			// Key 9, English Sound. Indices 4, 5 and 20 are stacked onto Zvuk. Indices 1 and 24
			// have separate cases that hold the same text, which behaves the same as stacking
			// them. Every index from 1 to 27 is covered.
			case 9: {
				switch (languageIndex) {
				case 1: {
					out = "Звук";
					break;
				}
				case 2: {
					out = "Гук";
					break;
				}
				case 3: {
					out = "Дыбыс";
					break;
				}
				case 4:
				case 5:
				case 20: {
					out = "Zvuk";
					break;
				}
				case 6: {
					out = "Lyd";
					break;
				}
				case 7: {
					out = "Heli";
					break;
				}
				case 8: {
					out = "Ääni";
					break;
				}
				case 9: {
					out = "Son";
					break;
				}
				case 10: {
					out = "Ton";
					break;
				}
				case 11: {
					out = "Ήχος";
					break;
				}
				case 12: {
					out = "Hang";
					break;
				}
				case 13: {
					out = "Hljóð";
					break;
				}
				case 14: {
					out = "Suono";
					break;
				}
				case 15: {
					out = "Skaņu";
					break;
				}
				case 16: {
					out = "Garsas";
					break;
				}
				case 17: {
					out = "Klinken";
					break;
				}
				case 18: {
					out = "Dźwięk";
					break;
				}
				case 19: {
					out = "Som";
					break;
				}
				case 21: {
					out = "Sonido";
					break;
				}
				case 22: {
					out = "Ljud";
					break;
				}
				case 23: {
					out = "เสียง";
					break;
				}
				case 24: {
					out = "Звук";
					break;
				}
				case 25: {
					out = "声音";
					break;
				}
				case 26: {
					out = "聞こえる";
					break;
				}
				case 27: {
					out = "소리";
					break;
				}
				default: {
					out = "Sound";
				}
				}
				break;
			}
			// Key 10, English Animation. Indices 6, 9, 10 and 22 have no case and get the English
			// word. Indices 3 and 24 carry separate cases with the same text. Trace: languageIndex
			// 9 skips every label, the default runs, and out becomes Animation.
			case 10: {
				switch (languageIndex) {
				case 1: {
					out = "Анімація";
					break;
				}
				case 2: {
					out = "Анімацыя";
					break;
				}
				case 3: {
					out = "Анимация";
					break;
				}
				case 4: {
					out = "Animace";
					break;
				}
				case 5: {
					out = "Animacija";
					break;
				}
				case 7: {
					out = "Animatsioon";
					break;
				}
				case 8: {
					out = "Animaatio";
					break;
				}
				case 11: {
					out = "Ψυχαγωγία";
					break;
				}
				case 12: {
					out = "Animáció";
					break;
				}
				case 13: {
					out = "Teiknimyndir";
					break;
				}
				case 14: {
					out = "Animazione";
					break;
				}
				case 15: {
					out = "Animācija";
					break;
				}
				case 16: {
					out = "Animacijos";
					break;
				}
				case 17: {
					out = "Animatie";
					break;
				}
				case 18: {
					out = "Animacja";
					break;
				}
				case 19: {
					out = "Animação";
					break;
				}
				case 20: {
					out = "Animácie";
					break;
				}
				case 21: {
					out = "Animación";
					break;
				}
				case 23: {
					out = "นิเมชั่น";
					break;
				}
				case 24: {
					out = "Анимация";
					break;
				}
				case 25: {
					out = "动画";
					break;
				}
				case 26: {
					out = "アニメーション";
					break;
				}
				case 27: {
					out = "애니메이션";
					break;
				}
				default: {
					out = "Animation";
				}
				}
				break;
			}
			// Key 65, English Photo, placed between keys 10 and 11; position in a switch does not
			// affect matching. Key 50 inserts this entry into its sentence, so any change here
			// also shows up in that prompt for the same language. Twelve indices share Foto
			// through one stacked, unordered block. Indices 9 and 13 have no case and get Photo.
			// Check the whole stack before adding a label, because a duplicate label in one switch
			// is a compile error.
			case 65: {
				switch (languageIndex) {
				case 24:
				case 1:
				case 3: {
					out = "Фото";
					break;
				}
				case 2: {
					out = "Фота";
					break;
				}
				case 4:
				case 7:
				case 5:
				case 6:
				case 20:
				case 14:
				case 21:
				case 22:
				case 17:
				case 19:
				case 15:
				case 10: {
					out = "Foto";
					break;
				}
				case 8: {
					out = "Valokuva";
					break;
				}
				case 16: {
					out = "Nuotrauka";
					break;
				}
				case 18: {
					out = "Zdjęcie";
					break;
				}
				case 12: {
					out = "Fénykép";
					break;
				}
				case 25: {
					out = "照片";
					break;
				}
				case 26: {
					out = "写真";
					break;
				}
				case 27: {
					out = "사진";
					break;
				}
				case 11: {
					out = "Φωτογραφία";
					break;
				}
				case 23: {
					out = "ภาพถ่าย";
					break;
				}
				// This default has no braces, unlike the others; the assignment still belongs to
				// it, and it ends the inner switch, after which the outer break runs.
				default:
					out = "Photo";
				}
				break;
			}
			// Key 11, English Play. Key 31 also inserts this entry twice into each help text, so
			// the word quoted there always matches this entry for the same language. Indices 4, 14
			// and 20 have no case and get Play.
			case 11: {
				switch (languageIndex) {
				case 1: {
					out = "Грати";
					break;
				}
				case 2: {
					out = "Гуляць";
					break;
				}
				case 3: {
					out = "Oйын";
					break;
				}
				case 5: {
					out = "Igrajte";
					break;
				}
				case 6: {
					out = "Afspil";
					break;
				}
				case 7: {
					out = "Esita";
					break;
				}
				case 8: {
					out = "Pelata";
					break;
				}
				case 9: {
					out = "Lecture";
					break;
				}
				case 10: {
					out = "Spielen";
					break;
				}
				case 11: {
					out = "Παίξτε";
					break;
				}
				case 12: {
					out = "Lejátszás";
					break;
				}
				case 13: {
					out = "Spila";
					break;
				}
				case 15: {
					out = "Spēlēt";
					break;
				}
				case 16: {
					out = "Žaisti";
					break;
				}
				case 17: {
					out = "Spelen";
					break;
				}
				case 18: {
					out = "Grać";
					break;
				}
				case 19: {
					out = "Para Jogar";
					break;
				}
				case 21: {
					out = "Juega";
					break;
				}
				case 22: {
					out = "Spela";
					break;
				}
				case 23: {
					out = "การเล่น";
					break;
				}
				case 24: {
					out = "Играть";
					break;
				}
				case 25: {
					out = "玩";
					break;
				}
				case 26: {
					out = "再生";
					break;
				}
				case 27: {
					out = "재생합니다";
					break;
				}
				default: {
					out = "Play";
				}
				}
				break;
			}
			// Keys 12 to 15 return the same four fixed words for every language, and languageIndex
			// is not read for them. The help text of key 31 repeats these words as literals
			// instead of calling localize. Changing one of them here therefore does not change the
			// help.
			case 12: {
				out = "Android";
				break;
			}
			case 13: {
				out = "Bluetooth";
				break;
			}
			case 14: {
				out = "Internet";
				break;
			}
			case 15: {
				out = "Wi-Fi local";
				break;
			}
			// Key 16, English Classic. Seventeen indices have a case of their own. Indices 4 to 8,
			// 11, 12, 15, 17 and 20 fall through to the default and get Classic. Trace:
			// languageIndex 9 gives Classique, languageIndex 8 gives Classic.
			case 16: {
				switch (languageIndex) {
				case 1: {
					out = "Підкидний";
					break;
				}
				case 2: {
					out = "Падкідны";
					break;
				}
				case 3: {
					out = "Тасталған";
					break;
				}
				case 9: {
					out = "Classique";
					break;
				}
				case 10: {
					out = "Klassiker";
					break;
				}
				case 13: {
					out = "Klassískt";
					break;
				}
				case 14: {
					out = "Classico";
					break;
				}
				case 16: {
					out = "Klasikinis";
					break;
				}
				case 18: {
					out = "Klasyczna";
					break;
				}
				case 19: {
					out = "Clássico";
					break;
				}
				case 21: {
					out = "Clásico";
					break;
				}
				case 22: {
					out = "Klassiska";
					break;
				}
				case 23: {
					out = "คลาสสิก";
					break;
				}
				case 24: {
					out = "Подкидной";
					break;
				}
				case 25: {
					out = "经典";
					break;
				}
				case 26: {
					out = "クラシック";
					break;
				}
				case 27: {
					out = "클래식";
					break;
				}
				default: {
					out = "Classic";
				}
				}
				// Keys 16 and 17 are adjacent in the outer switch, and each depends on its own
				// outer break. Without this one, key 16 would be overwritten by the key 17 text.
				break;
			}
			// Key 17, English Passing. Every index from 1 to 27 has a case, so only index 0 and
			// out-of-range indices use the default.
			case 17: {
				switch (languageIndex) {
				case 1: {
					out = "Перекладний";
					break;
				}
				case 2: {
					out = "Перакладной";
					break;
				}
				case 3: {
					out = "Аударатын";
					break;
				}
				case 4: {
					out = "Převoditelné";
					break;
				}
				case 5: {
					out = "Prenosiva";
					break;
				}
				case 6: {
					out = "Overdrages";
					break;
				}
				case 7: {
					out = "Vabalt";
					break;
				}
				case 8: {
					out = "Siirrettävissä";
					break;
				}
				case 9: {
					out = "Transférable";
					break;
				}
				case 10: {
					out = "Übertragbar";
					break;
				}
				case 11: {
					out = "Κινητές";
					break;
				}
				case 12: {
					out = "Átruházható";
					break;
				}
				case 13: {
					out = "Framseljanleg";
					break;
				}
				case 14: {
					out = "Trasferibile";
					break;
				}
				case 15: {
					out = "Nododamas";
					break;
				}
				case 16: {
					out = "Perleidžiamų";
					break;
				}
				case 17: {
					out = "Overdraagbaar";
					break;
				}
				case 18: {
					out = "Zbywalne";
					break;
				}
				case 19: {
					out = "Transferível";
					break;
				}
				case 20: {
					out = "Prevoditeľné";
					break;
				}
				case 21: {
					out = "Transferible";
					break;
				}
				case 22: {
					out = "Överlåtas";
					break;
				}
				case 23: {
					out = "ที่โอน";
					break;
				}
				case 24: {
					out = "Переводной";
					break;
				}
				case 25: {
					out = "转让";
					break;
				}
				case 26: {
					out = "譲渡可能";
					break;
				}
				case 27: {
					out = "양도";
					break;
				}
				default: {
					out = "Passing";
				}
				}
				break;
			}
			// Key 21 appears before key 20 in the outer switch; English Level. Indices 6, 9 and 17
			// are stacked onto Niveau. Indices 4, 5, 7, 12 and 20 have no case and get Level.
			case 21: {
				switch (languageIndex) {
				case 1: {
					out = "Рівень";
					break;
				}
				case 2: {
					out = "Ўзровень";
					break;
				}
				case 3: {
					out = "Деңгей";
					break;
				}
				case 6:
				case 9:
				case 17: {
					out = "Niveau";
					break;
				}
				case 8: {
					out = "Tasolla";
					break;
				}
				case 10: {
					out = "Ebene";
					break;
				}
				case 11: {
					out = "Επίπεδο";
					break;
				}
				case 13: {
					out = "Stigi";
					break;
				}
				case 14: {
					out = "Livello";
					break;
				}
				case 15: {
					out = "Līmenī";
					break;
				}
				case 16: {
					out = "Lygis";
					break;
				}
				case 18: {
					out = "Poziom";
					break;
				}
				case 19: {
					out = "Nível";
					break;
				}
				case 21: {
					out = "Nivel";
					break;
				}
				case 22: {
					out = "Nivå";
					break;
				}
				case 23: {
					out = "ชั้น";
					break;
				}
				case 24: {
					out = "Уровень";
					break;
				}
				case 25: {
					out = "水平";
					break;
				}
				case 26: {
					out = "レベル";
					break;
				}
				case 27: {
					out = "레벨";
					break;
				}
				default: {
					out = "Level";
				}
				}
				break;
			}
			// Key 20, English At the desk. Indices 1 and 24 are stacked onto one text. Every other
			// index from 2 to 27 has its own case, so the default serves only index 0 and
			// out-of-range values.
			case 20: {
				switch (languageIndex) {
				case 1:
				case 24: {
					out = "За столом";
					break;
				}
				case 2: {
					out = "За сталом";
					break;
				}
				case 3: {
					out = "Үстелде";
					break;
				}
				case 4: {
					out = "U stolu";
					break;
				}
				case 5: {
					out = "Na stolu";
					break;
				}
				case 6: {
					out = "Ved skrivebordet";
					break;
				}
				case 7: {
					out = "Laua";
					break;
				}
				case 8: {
					out = "Ääressä";
					break;
				}
				case 9: {
					out = "Au bureau";
					break;
				}
				case 10: {
					out = "An der Rezeption";
					break;
				}
				case 11: {
					out = "Στο γραφείο";
					break;
				}
				case 12: {
					out = "A pultnál";
					break;
				}
				case 13: {
					out = "Á borðinu";
					break;
				}
				case 14: {
					out = "Al banco";
					break;
				}
				case 15: {
					out = "Pie galda";
					break;
				}
				case 16: {
					out = "Tuo stalo";
					break;
				}
				case 17: {
					out = "Aan de balie";
					break;
				}
				case 18: {
					out = "Przy biurku";
					break;
				}
				case 19: {
					out = "No balcão";
					break;
				}
				case 20: {
					out = "Pri stole";
					break;
				}
				case 21: {
					out = "En la recepción";
					break;
				}
				case 22: {
					out = "På skrivbordet";
					break;
				}
				case 23: {
					out = "ที่โต๊ะทำงาน";
					break;
				}
				case 25: {
					out = "在办公桌";
					break;
				}
				case 26: {
					out = "デスクで";
					break;
				}
				case 27: {
					out = "데스크";
					break;
				}
				default: {
					out = "At the desk";
				}
				}
				break;
			}
			// Keys 19 and 18 return fixed strings of digits and the letter x, identical in every
			// language. The first has spaces around the x and the second has none, and callers
			// receive them exactly as written.
			case 19: {
				out = "2 x 2";
				break;
			}
			case 18: {
				out = "1x1x1x1";
				break;
			}
			// Key 22 returns the same two-letter text for every language without reading
			// languageIndex.
			case 22: {
				out = "OK";
				break;
			}
			// Key 23, English Yes. Two stacks share text: 1, 2 and 18 share one word, and 6, 10,
			// 17 and 22 share Ja. The order of labels inside a stack is irrelevant. Every index
			// from 1 to 27 is covered.
			case 23: {
				switch (languageIndex) {
				case 1:
				case 2:
				case 18: {
					out = "Так";
					break;
				}
				case 3: {
					out = "Иә";
					break;
				}
				case 4: {
					out = "Ano";
					break;
				}
				case 5: {
					out = "Da";
					break;
				}
				case 6:
				case 17:
				case 22:
				case 10: {
					out = "Ja";
					break;
				}
				case 7: {
					out = "Jah";
					break;
				}
				case 8: {
					out = "Kyllä";
					break;
				}
				case 9: {
					out = "Oui";
					break;
				}
				case 11: {
					out = "Ναι";
					break;
				}
				case 12: {
					out = "Igen";
					break;
				}
				case 13: {
					out = "Já";
					break;
				}
				case 14: {
					out = "Sì";
					break;
				}
				case 15: {
					out = "Jā";
					break;
				}
				case 16: {
					out = "Taip";
					break;
				}
				case 19: {
					out = "Sim";
					break;
				}
				case 20: {
					out = "Áno";
					break;
				}
				case 21: {
					out = "Sí";
					break;
				}
				case 23: {
					out = "ใช่";
					break;
				}
				case 24: {
					out = "Да";
					break;
				}
				case 25: {
					out = "是";
					break;
				}
				case 26: {
					out = "はい";
					break;
				}
				case 27: {
					out = "예";
					break;
				}
				default: {
					out = "Yes";
				}
				}
				break;
			}
			// Key 24, English No. Three stacks share text: 4, 5 and 16 give Ne, 6 and 22 give Nej,
			// and 7 and 8 give Ei. Indices 14 and 21 have no case and get No. Trace: languageIndex
			// 21 matches nothing, so out becomes No.
			case 24: {
				switch (languageIndex) {
				case 1: {
					out = "Ні";
					break;
				}
				case 2: {
					out = "Ня";
					break;
				}
				case 3: {
					out = "Жоқ";
					break;
				}
				case 4:
				case 5:
				case 16: {
					out = "Ne";
					break;
				}
				case 6:
				case 22: {
					out = "Nej";
					break;
				}
				case 7:
				case 8: {
					out = "Ei";
					break;
				}
				case 9: {
					out = "Non";
					break;
				}
				case 10: {
					out = "Nein";
					break;
				}
				case 11: {
					out = "Όχι";
					break;
				}
				case 12: {
					out = "Nem";
					break;
				}
				case 13: {
					out = "Nei";
					break;
				}
				case 15: {
					out = "Nē";
					break;
				}
				case 17: {
					out = "Nee";
					break;
				}
				case 18: {
					out = "Nie";
					break;
				}
				case 19: {
					out = "Não";
					break;
				}
				case 20: {
					out = "Nie";
					break;
				}
				case 23: {
					out = "เลขที่";
					break;
				}
				case 24: {
					out = "Нет";
					break;
				}
				case 25: {
					out = "号";
					break;
				}
				case 26: {
					out = "いいえ";
					break;
				}
				case 27: {
					out = "아니오";
					break;
				}
				default: {
					out = "No";
				}
				}
				break;
			}
			// Key 25, English Close. Index 22 is the only index from 1 to 27 without a case, so it
			// gets the English word.
			case 25: {
				switch (languageIndex) {
				case 1: {
					out = "Закрити";
					break;
				}
				case 2: {
					out = "Закрыць";
					break;
				}
				case 3: {
					out = "Жабу";
					break;
				}
				case 4: {
					out = "Zavřít";
					break;
				}
				case 5: {
					out = "Zatvori";
					break;
				}
				case 6: {
					out = "Luk";
					break;
				}
				case 7: {
					out = "Sule";
					break;
				}
				case 8: {
					out = "Lähellä";
					break;
				}
				case 9: {
					out = "Fermer";
					break;
				}
				case 10: {
					out = "Schließen";
					break;
				}
				case 11: {
					out = "Κλείσιμο";
					break;
				}
				case 12: {
					out = "Közel";
					break;
				}
				case 13: {
					out = "Loka";
					break;
				}
				case 14: {
					out = "Chiudi";
					break;
				}
				case 15: {
					out = "Aizvērt";
					break;
				}
				case 16: {
					out = "Uždaryti";
					break;
				}
				case 17: {
					out = "Sluiten";
					break;
				}
				case 18: {
					out = "Zamknij";
					break;
				}
				case 19: {
					out = "Fechar";
					break;
				}
				case 20: {
					out = "Zatvoriť";
					break;
				}
				case 21: {
					out = "Cerrar";
					break;
				}
				case 23: {
					out = "ปิด";
					break;
				}
				case 24: {
					out = "Закрыть";
					break;
				}
				case 25: {
					out = "关闭";
					break;
				}
				case 26: {
					out = "閉じる";
					break;
				}
				case 27: {
					out = "닫습니다";
					break;
				}
				default: {
					out = "Close";
				}
				}
				break;
			}
			// Key 26, English Thank You!. Unlike its neighbours this case has no braces around its
			// body. That is legal because the body declares no local variable, and the break after
			// the inner switch still ends it. Every index from 1 to 27 has a case.
			case 26:
				switch (languageIndex) {
				case 1: {
					out = "Спасибі!";
					break;
				}
				case 2: {
					out = "Дзякуй!";
					break;
				}
				case 3: {
					out = "Рақмет сізге!";
					break;
				}
				case 4: {
					out = "Děkujeme!";
					break;
				}
				case 5: {
					out = "Hvala!";
					break;
				}
				case 6: {
					out = "Tak!";
					break;
				}
				case 7: {
					out = "Täname!";
					break;
				}
				case 8: {
					out = "Kiitos!";
					break;
				}
				case 9: {
					out = "Merci!";
					break;
				}
				case 10: {
					out = "Vielen Dank!";
					break;
				}
				case 11: {
					out = "Σας ευχαριστούμε!";
					break;
				}
				case 12: {
					out = "Köszönjük!";
					break;
				}
				case 13: {
					out = "Þakka þér!";
					break;
				}
				case 14: {
					out = "Grazie!";
					break;
				}
				case 15: {
					out = "Paldies!";
					break;
				}
				case 16: {
					out = "Ačiū!";
					break;
				}
				case 17: {
					out = "Dank U!";
					break;
				}
				case 18: {
					out = "Dziękujemy!";
					break;
				}
				case 19: {
					out = "Obrigado!";
					break;
				}
				case 20: {
					out = "Ďakujeme!";
					break;
				}
				case 21: {
					out = "¡Gracias!";
					break;
				}
				case 22: {
					out = "Tack!";
					break;
				}
				case 23: {
					out = "ขอบคุณ";
					break;
				}
				case 24: {
					out = "Спасибо!";
					break;
				}
				case 25: {
					out = "谢谢您";
					break;
				}
				case 26: {
					out = "ありがとうございました";
					break;
				}
				case 27: {
					out = "감사합니다";
					break;
				}
				default: {
					out = "Thank You!";
				}
				}
				// Without this break, key 26 would fall into the key 27 block and return the
				// restart message in place of the thanks.
				break;
			// Key 27, an error notice asking for a device restart. Each translation joins two
			// literals with a carriage return and line feed, so the text has two lines. Because
			// all operands are string literals, Java folds each concatenation into a single
			// constant at compile time, with no cost per call. Trailing spaces differ between
			// languages and are part of the returned text. Every index from 1 to 27 has a case.
			case 27: {
				switch (languageIndex) {
				case 1: {
					out = "Помилка! " +
							"\r\n" +
							"Будь ласка, перезавантажте пристрій. ";
					break;
				}
				case 2: {
					out = "Памылка! " +
							"\r\n" +
							"Калі ласка, перазагрузіце прыладу. ";
					break;
				}
				case 3: {
					out = "Қате! " +
							"\r\n" +
							"Құрылғыны қайта іске қосыңыз. ";
					break;
				}
				case 4: {
					out = "Chyba! " +
							"\r\n" +
							"Prosím, restartujte zařízení. ";
					break;
				}
				case 5: {
					out = "Pogreška! " +
							"\r\n" +
							"Molimo, ponovno pokrenite uređaj. ";
					break;
				}
				case 6: {
					out = "Fejl! " +
							"\r\n" +
							"Venligst, genstarte enheden. ";
					break;
				}
				case 7: {
					out = "Viga! " +
							"\r\n" +
							"Palun taaskäivitage seade. ";
					break;
				}
				case 8: {
					out = "Virhe! " +
							"\r\n" +
							"Ole hyvä, käynnistä laite. ";
					break;
				}
				case 9: {
					out = "Erreur! " +
							"\r\n" +
							"S'il vous plaît, redémarrez votre appareil. ";
					break;
				}
				case 10: {
					out = "Fehler! " +
							"\r\n" +
							"Bitte starten Sie Ihr Gerät. ";
					break;
				}
				case 11: {
					out = "Σφάλμα! " +
							"\r\n" +
							"Παρακαλώ, κάντε επανεκκίνηση της συσκευής σας. ";
					break;
				}
				case 12: {
					out = "Hiba! " +
							"\r\n" +
							"Kérjük, indítsa újra a készüléket. ";
					break;
				}
				case 13: {
					out = "Villa! " +
							"\r\n" +
							"Vinsamlegast endurræsa tækið. ";
					break;
				}
				case 14: {
					out = "Errore! " +
							"\r\n" +
							"Si prega, riavviare il dispositivo. ";
					break;
				}
				case 15: {
					out = "Kļūda! " +
							"\r\n" +
							"Lūdzu, restartējiet ierīci. ";
					break;
				}
				case 16: {
					out = "Klaida! " +
							"\r\n" +
							"Prašome iš naujo paleisti įrenginį. ";
					break;
				}
				case 17: {
					out = "Fout! " +
							"\r\n" +
							"Gelieve, start uw apparaat. ";
					break;
				}
				case 18: {
					out = "Błąd! " +
							"\r\n" +
							"Proszę ponownie uruchomić urządzenie. ";
					break;
				}
				case 19: {
					out = "Erro! " +
							"\r\n" +
							"Por favor, reinicie o dispositivo. ";
					break;
				}
				case 20: {
					out = "Chyba! " +
							"\r\n" +
							"Prosím, reštartujte zariadenie. ";
					break;
				}
				case 21: {
					out = "Error! " +
							"\r\n" +
							"Por favor, reinicie el dispositivo.";
					break;
				}
				case 22: {
					out = "Fel! " +
							"\r\n" +
							"Vänligen, starta enheten. ";
					break;
				}
				case 23: {
					out = "ข้อผิดพลาด! " +
							"\r\n" +
							"โปรดรีสตาร์ทอุปกรณ์ของคุณ ";
					break;
				}
				case 24: {
					out = "Ошибка! " +
							"\r\n" +
							"Пожалуйста, перезагрузите устройство.";
					break;
				}
				case 25: {
					out = "错误 " +
							"\r\n" +
							"请重新启动设备 ";
					break;
				}
				case 26: {
					out = "エラー " +
							"\r\n" +
							"、お使いのデバイスを再起動してください ";
					break;
				}
				case 27: {
					out = "오류 " +
							"\r\n" +
							"기기를 다시 시작하십시오 ";
					break;
				}
				default: {
					// English form of key 27, also returned for index 0 and for any languageIndex
					// outside 1 to 27.
					out = "Error! " +
							"\r\n" +
							"Please, restart your device.";
				}
				}
				break;
			}
			// Key 28, the text for a failed internet connection, one sentence with no line break.
			// Every index from 1 to 27 has a case.
			case 28: {
				switch (languageIndex) {
				case 1: {
					out = "Не вдається підключитися до Інтернету.";
					break;
				}
				case 2: {
					out = "Не ўдаецца падключыцца да Інтэрнэту.";
					break;
				}
				case 3: {
					out = "Интернетке қосылу мүмкін емес.";
					break;
				}
				case 4: {
					out = "Nelze se připojit k internetu.";
					break;
				}
				case 5: {
					out = "Ne mogu se spojiti na internet.";
					break;
				}
				case 6: {
					out = "Kunne ikke forbinde til internettet";
					break;
				}
				case 7: {
					out = "Ei saanud ühendust internet.";
					break;
				}
				case 8: {
					out = "Voitu yhdistää internet.";
					break;
				}
				case 9: {
					out = "Impossible de se connecter à internet.";
					break;
				}
				case 10: {
					out = "Kann nicht zum Internet in Verbindung treten.";
					break;
				}
				case 11: {
					out = "Δεν είναι δυνατή η σύνδεση στο διαδίκτυο.";
					break;
				}
				case 12: {
					out = "Nem sikerült kapcsolódni az internethez.";
					break;
				}
				case 13: {
					out = "Gat ekki tengst við internetið.";
					break;
				}
				case 14: {
					out = "Impossibile connettersi su internet.";
					break;
				}
				case 15: {
					out = "Nevarēja izveidot savienojumu ar internetu.";
					break;
				}
				case 16: {
					out = "Nepavyko prisijungti prie interneto.";
					break;
				}
				case 17: {
					out = "Kan geen verbinding maken met internet.";
					break;
				}
				case 18: {
					out = "Nie można połączyć się z internetem.";
					break;
				}
				case 19: {
					out = "Não foi possível conectar a internet.";
					break;
				}
				case 20: {
					out = "Nedá sa pripojiť k internetu.";
					break;
				}
				case 21: {
					out = "No se pudo conectar a internet.";
					break;
				}
				case 22: {
					out = "Kunde inte ansluta till internet.";
					break;
				}
				case 23: {
					out = "ไม่สามารถเชื่อมต่อกับอินเทอร์เน็ต";
					break;
				}
				case 24: {
					out = "Не удается подключиться к Интернету.";
					break;
				}
				case 25: {
					out = "无法连接到互联网";
					break;
				}
				case 26: {
					out = "インターネットに接続できませんでした";
					break;
				}
				case 27: {
					out = "인터넷에 연결할 수 없습니다";
					break;
				}
				default: {
					out = "Could not connect to internet.";
				}
				}
				break;
			}
			// Key 29, English My Name. Every index from 1 to 27 has a case. Key 50 inserts this
			// entry into its prompt, so a change here also changes that sentence for the same
			// language.
			case 29: {
				switch (languageIndex) {
				case 1: {
					out = "Мене звуть";
					break;
				}
				case 2: {
					out = "Маё імя";
					break;
				}
				case 3: {
					out = "Менің атым";
					break;
				}
				case 4: {
					out = "Jmenuji";
					break;
				}
				case 5: {
					out = "Moje ime";
					break;
				}
				case 6: {
					out = "Mit navn";
					break;
				}
				case 7: {
					out = "Minu nimi";
					break;
				}
				case 8: {
					out = "Nimeni";
					break;
				}
				case 9: {
					out = "Mon nom";
					break;
				}
				case 10: {
					out = "Mein Name";
					break;
				}
				case 11: {
					out = "Το όνομά μου";
					break;
				}
				case 12: {
					out = "Az én nevem";
					break;
				}
				case 13: {
					out = "Mitt nafn";
					break;
				}
				case 14: {
					out = "Il mio nome";
					break;
				}
				case 15: {
					out = "Mans vārds";
					break;
				}
				case 16: {
					out = "Mano vardas";
					break;
				}
				case 17: {
					out = "Mijn naam";
					break;
				}
				case 18: {
					out = "Moje imię";
					break;
				}
				case 19: {
					out = "O meu nome";
					break;
				}
				case 20: {
					out = "Volám";
					break;
				}
				case 21: {
					out = "Mi nombre";
					break;
				}
				case 22: {
					out = "Mitt namn";
					break;
				}
				case 23: {
					out = "ชื่อของฉัน";
					break;
				}
				case 24: {
					out = "Меня зовут";
					break;
				}
				case 25: {
					out = "我的名字";
					break;
				}
				case 26: {
					out = "私の名前";
					break;
				}
				case 27: {
					out = "내 이름";
					break;
				}
				default: {
					out = "My Name";
				}
				}
				break;
			}
			// Key 30, English Game Over. Index 12 is the only index from 1 to 27 without a case,
			// so it gets the English words.
			case 30: {
				switch (languageIndex) {
				case 1: {
					out = "Гра закінчена";
					break;
				}
				case 2: {
					out = "Гульня скончана";
					break;
				}
				case 3: {
					out = "Ойын аяқталды";
					break;
				}
				case 4: {
					out = "Hra je u konce";
					break;
				}
				case 5: {
					out = "Igra je gotova";
					break;
				}
				case 6: {
					out = "Spillet er slut";
					break;
				}
				case 7: {
					out = "Mäng on läbi";
					break;
				}
				case 8: {
					out = "Peli on ohi";
					break;
				}
				case 9: {
					out = "Jeu est terminé";
					break;
				}
				case 10: {
					out = "Spiel ist aus";
					break;
				}
				case 11: {
					out = "Το παιχνίδι είναι πάνω";
					break;
				}
				case 13: {
					out = "Leikurinn er lokið";
					break;
				}
				case 14: {
					out = "Gioco è finito";
					break;
				}
				case 15: {
					out = "Spēle ir beigusies";
					break;
				}
				case 16: {
					out = "Žaidimas yra per";
					break;
				}
				case 17: {
					out = "Spel is over";
					break;
				}
				case 18: {
					out = "Gra jest skończona";
					break;
				}
				case 19: {
					out = "Jogo acabou";
					break;
				}
				case 20: {
					out = "Hra je u konca";
					break;
				}
				case 21: {
					out = "Juego ha terminado";
					break;
				}
				case 22: {
					out = "Spelet är över";
					break;
				}
				case 23: {
					out = "เกมกว่า";
					break;
				}
				case 24: {
					out = "Игра окончена";
					break;
				}
				case 25: {
					out = "游戏结束";
					break;
				}
				case 26: {
					out = "ゲームオーバー";
					break;
				}
				case 27: {
					out = "게임 오버";
					break;
				}
				default: {
					out = "Game Over";
				}
				}
				break;
			}
			// Key 31 is a multi-line help text. Each version contains two calls to localize(11),
			// so this method calls itself. The recursion stops after one level because key 11
			// never calls localize. The inner calls read the same languageIndex, so the quoted
			// word matches the surrounding language. Because these operands include method calls,
			// the string is not a compile-time constant and is built anew on every call.
			case 31: {
				switch (languageIndex) {
				case 1: {
					// Trace for index 1: both localize(11) calls return the index 1 Play text,
					// which is placed inside single quotes at the end of the first two bullet
					// lines. Two CR-LF pairs after the second bullet leave a blank line before the
					// remaining bullets.
					out = "Інтерфейс користувача: \r\n\r\n"
							+ "--  Щоб почати гру, виберіть режим підключення (Android, Wi-Fi local, Bluetooth, Internet) і натисніть на стрілку поруч з '" + localize(11) + "'.\r\n"
							+ "--  Потім виберіть тип гри та натисніть на стрілку поруч з '" + localize(11) + "'.\r\n\r\n"
							+ "--  Перетягніть карту до середини столу, щоб зробити свій хід. \r\n"
							+ "--  Натисніть на стіл, якщо у вас немає карти, щоб додати. \r\n"
							+ "--  Перетягніть карти зі столу до себе, щоб взяти їх. \r\n"
							+ "--  Після того, як гра закінчена, натисніть на стіл, щоб почати нову гру.";
					break;
				}
				case 2: {
					out = "Карыстацкі інтэрфейс: \r\n\r\n"
							+ "--  Каб пачаць гульню, абярыце рэжым падлучэння (Android, Wi-Fi local, Bluetooth, Internet) і націсніце на стрэлку побач з '" + localize(11) + "'.\r\n"
							+ "--  Затым выберыце тып гульні і націсніце на стрэлку побач з '" + localize(11) + "'.\r\n\r\n"
							+ "--  Перацягнуць карту ў сярэдзіне табліцы, каб зрабіць свой ход. \r\n"
							+ "--  Націсніце табліцу, калі ў вас няма карты, каб дадаць. \r\n"
							+ "--  Перацягнуць аўтамабіляў з табліцы, каб узяць іх. \r\n"
							+ "--  Пасля таго, як гульня скончана, націсніце на стале, каб пачаць новую гульню.";
					break;
				}
				case 3: {
					out = "Қолданушы интерфейсі: \r\n\r\n"
							+ "--  Oйын, тармағын таңдаңыз қосылым режимін (Android, Wi-Fi local, Bluetooth, Internet) бастау және келесі '" + localize(11) + "' үшін көрсеткісін түртіңіз үшін .\r\n"
							+ "--  Содан кейін ойын түрін таңдаңыз және келесі '" + localize(11) + "' үшін көрсеткісін түртіңіз.\r\n\r\n"
							+ "--  Сіздің қадам жасау үшін кестенің ортасында картаны сүйреңіз. \r\n"
							+ "--  Қосқыңыз жоқ карталарын болса кестені түртіңіз. \r\n"
							+ "--  Оларды қабылдауға кестедегі вагон сүйреңіз. \r\n"
							+ "--  Ойын аяқталғаннан кейін басқа Ойынды бастау үшін үстелге түртіңіз.";
					break;
				}
				case 4: {
					out = "Uživatelské rozhraní: \r\n\r\n"
							+ "--  Chcete-li spustit hru, zvolte režim připojení (Android, Wi-Fi local, Bluetooth, Internet) a klepnutím na šipku vedle '" + localize(11) + "'.\r\n"
							+ "--  Pak zvolte typ hry a klepnutím na šipku vedle '" + localize(11) + "'.\r\n\r\n"
							+ "--  Přetáhněte karty do středu stolu, aby se váš pohyb. \r\n"
							+ "--  Klepněte na stůl, pokud nemáte žádné karty přidat \r\n"
							+ "--  Přetáhněte karty ze stolu, aby se jim. \r\n"
							+ "--  Jakmile hra skončí, klepněte na stole začít další hru.";
					break;
				}
				case 5: {
					out = "Korisničko sučelje: \r\n\r\n"
							+ "--  Za pokretanje igre, odaberite način povezivanja (Android, Wi-Fi local, Bluetooth, Internet) i pritisnite strelicu pokraj '" + localize(11) + "'.\r\n"
							+ "--  Zatim odaberite tip igre i dodirnite strelicu pored '" + localize(11) + "'.\r\n\r\n"
							+ "--  Povucite karticu na sredini stola kako bi vaš potez. \r\n"
							+ "--  Dodirnite stol ako nemate kartice za dodavanje. \r\n"
							+ "--  Povucite kartice iz tablice da ih se. \r\n"
							+ "--  Nakon što je igra gotova, kucnite na stolu za početak još jednu igru\u200b\u200b.";
					break;
				}
				case 6: {
					out = "Brugergrænseflade: \r\n\r\n"
							+ "--  For at starte et spil, skal du vælge tilslutning tilstand (Android, Wi-Fi local, Bluetooth, Internet), og tryk på pilen ved siden af '" + localize(11) + "'.\r\n"
							+ "--  Vælg derefter spiltype og tryk på pilen ved siden af '" + localize(11) + "'.\r\n\r\n"
							+ "--  Træk et kort til midten af bordet for at gøre din flytning. \r\n"
							+ "--  Tryk på skrivebordet, hvis du ikke har nogen kort at tilføje. \r\n"
							+ "--  Træk kortene fra bordet for at tage dem. \r\n"
							+ "--  Når spillet er slut, skal du trykke på bordet for at starte et andet spil.";
					break;
				}
				case 7: {
					out = "Kasutajaliides: \r\n\r\n"
							+ "--  Et alustada mängu, valige ühenduse režiim (Android, Wi-Fi local, Bluetooth, Internet) ja puuduta noolt '" + localize(11) + "'.\r\n"
							+ "--  Seejärel valige mängu tüübist ja puuduta noolt '" + localize(11) + "'.\r\n\r\n"
							+ "--  Lohista kaardi keskel laud teha oma liikuda. \r\n"
							+ "--  Puuduta kirjutuslaud kui sul pole kaarte lisada. \r\n"
							+ "--  Lohista kaardid laualt võtta neid. \r\n"
							+ "--  Kui mäng on läbi, koputage lauale alustada uut mängu.";
					break;
				}
				case 8: {
					out = "Käyttöliittymä: \r\n\r\n"
							+ "--  Kun haluat aloittaa pelin, valitse yhteyden tila (Android, Wi-Fi local, Bluetooth, Internet) ja koskettamalla nuolta '" + localize(11) + "'.\r\n"
							+ "--  Valitse sitten peli tyyppi ja kosketa nuolta '" + localize(11) + "'.\r\n\r\n"
							+ "--  Vedä kortti keskelle desk voit tehdä liikkua. \r\n"
							+ "--  Kosketa desk jos sinulla ei ole kortteja lisätä. \r\n"
							+ "--  Vedä kortit pöytään ottaa niitä. \r\n"
							+ "--  Kun peli on ohi, kosketa pöydälle aloittaa uuden pelin.";
					break;
				}
				case 9: {
					out = "Interface utilisateur: \r\n\r\n"
							+ "--  Pour commencer une partie, sélectionnez le mode de connexion (Android, Wi-Fi local, Bluetooth, Internet) et tapez sur la flèche à côté de '" + localize(11) + "'.\r\n"
							+ "--  Ensuite, sélectionnez le type de jeu et tapez sur la flèche à côté de '" + localize(11) + "'.\r\n\r\n"
							+ "--  Faites glisser une carte au milieu du bureau pour faire de votre déménagement. \r\n"
							+ "--  Appuyez sur le bureau si vous n'avez pas de carte à ajouter. \r\n"
							+ "--  Faites glisser les cartes de la table pour les prendre. \r\n"
							+ "--  Une fois que le jeu est terminé, appuyez sur lang table pour commencer un autre jeu.";
					break;
				}
				case 10: {
					out = "Benutzerschnittstelle: \r\n\r\n"
							+ "--  So starten Sie ein Spiel, wählen Sie Verbindungsmodus (Android, Wi-Fi local, Bluetooth, Internet) und tippen Sie auf den Pfeil neben '" + localize(11) + "'.\r\n"
							+ "--  Dann Spieltyp auswählen, und tippen Sie auf den Pfeil neben  '" + localize(11) + "'.\r\n\r\n"
							+ "--  Ziehen Sie eine Karte in die Mitte des Schreibtisches, um Ihren Umzug machen. \r\n"
							+ "--  Tippen Sie auf den Schreibtisch, wenn Sie keine Karten hinzufügen. \r\n"
							+ "--  Ziehen Sie Karten vom Tisch, sie zu nehmen. \r\n"
							+ "--  Sobald das Spiel vorbei ist, tippen Sie auf die Tabelle, um ein anderes Spiel zu starten.";
					break;
				}
				case 11: {
					out = "Διεπαφή χρήστη: \r\n\r\n"
							+ "--  Για να ξεκινήσετε ένα παιχνίδι, επιλέξτε τη λειτουργία σύνδεσης (Android, Wi-Fi local, Bluetooth, Internet) και πατήστε στο βέλος δίπλα στο '" + localize(11) + "'.\r\n"
							+ "--  Στη συνέχεια, επιλέξτε τον τύπο του παιχνιδιού και πατήστε στο βέλος δίπλα στο '" + localize(11) + "'.\r\n\r\n"
							+ "--  Σύρετε την κάρτα στη μέση του γραφείου για να κάνει την κίνησή σας. \r\n"
							+ "--  Πατήστε το γραφείο αν δεν έχετε κάρτες για να προσθέσετε. \r\n"
							+ "--  Σύρετε τις κάρτες από το τραπέζι για να τους πάρει. \r\n"
							+ "--  Μόλις το παιχνίδι έχει τελειώσει, πατήστε πάνω στο τραπέζι για να ξεκινήσει ένα άλλο παιχνίδι.";
					break;
				}
				case 12: {
					out = "Felhasználói felület: \r\n\r\n"
							+ "--  Egy játék elindításához válasszuk kapcsolat üzemmód (Android, Wi-Fi local, Bluetooth, Internet), és érintse meg a mellette lévő nyílra '" + localize(11) + "'.\r\n"
							+ "--  Ezután válassza ki a játék típusát, és érintse meg a mellette lévő nyílra '" + localize(11) + "'.\r\n\r\n"
							+ "--  Húzza a kártyát a közepén az asztal, hogy a lépés. \r\n"
							+ "--  Érintse meg az asztalon, ha nincs kártya hozzá. \r\n"
							+ "--  Húzza kártyákat az asztalra, hogy vigye őket. \r\n"
							+ "--  Miután a játék véget ér, érintse meg az asztalon, hogy egy másik játékot.";
					break;
				}
				case 13: {
					out = "Notandi tengi: \r\n\r\n"
							+ "--  Til að hefja leikinn, velja tengingu Mode (Android, Wi-Fi local, Bluetooth, Internet) og smella á örina við hliðina á '" + localize(11) + "'.\r\n"
							+ "--  Þá velja leik tegund og smella á örina við hliðina á '" + localize(11) + "'.\r\n\r\n"
							+ "--  Draga kortið til the miðja af the skrifborð til að gera hreyfa þinn. \r\n"
							+ "--  Bankaðu á skrifborðið ef þú hefur enga spil til að bæta. \r\n"
							+ "--  Dragðu spil úr borðinu til að taka þær. \r\n"
							+ "--  Þegar leiknum er lokið skaltu banka á borðið til að hefja annan leik.";
					break;
				}
				case 14: {
					out = "Interfaccia utente: \r\n\r\n"
							+ "--  Per avviare un gioco, modalità di connessione select (Android, Wi-Fi local, Bluetooth, Internet) e toccare sulla freccia accanto a '" + localize(11) + "'.\r\n"
							+ "--  Quindi selezionare il tipo di gioco e toccare la freccia accanto a '" + localize(11) + "'.\r\n\r\n"
							+ "--  Trascinare una carta al centro del tavolo per fare la vostra mossa. \r\n"
							+ "--  Toccare la scrivania se non hai carte da aggiungere. \r\n"
							+ "--  Trascinare le carte dal tavolo per prendere loro. \r\n"
							+ "--  Una volta che il gioco è finito, toccare sul tavolo per iniziare un altro gioco.";
					break;
				}
				case 15: {
					out = "Lietotāja saskarne: \r\n\r\n"
							+ "--  Lai sāktu spēli, izvēlieties savienojuma režīms (Android, Wi-Fi local, Bluetooth, Internet) un pieskarieties bultiņas blakus '" + localize(11) + "'.\r\n"
							+ "--  Pēc tam izvēlieties spēles veidu un pieskarieties bultiņas blakus '" + localize(11) + "'.\r\n\r\n"
							+ "--  Velciet karti vidū galda, lai jūsu pārvietoties. \r\n"
							+ "--  Pieskarieties galda, ja jums nav kartes, lai pievienotu. \r\n"
							+ "--  Velciet kartes no galda ņemt tos.";
					break;
				}
				case 16: {
					out = "Vartotojo sąsaja: \r\n\r\n"
							+ "--  Norėdami pradėti žaidimą, pasirinkite ryšio režimas (Android, Wi-Fi local, Bluetooth, Internet) ir bakstelėkite rodyklę šalia '" + localize(11) + "'.\r\n"
							+ "--  Tada pasirinkite žaidimo tipas ir bakstelėkite rodyklę šalia '" + localize(11) + "'.\r\n\r\n"
							+ "--  Nutempkite kortelę viduryje stalo padaryti savo judėti. \r\n"
							+ "--  Bakstelėkite stalas jei jūs neturite korteles pridėti. \r\n"
							+ "--  Vilkite korteles iš lentelės į juos. \r\n"
							+ "--  Pēc tam, kad spēle ir beigusies, pieskarieties uz galda, lai sāktu citu spēli. \r\n"
							+ "--  Kai žaidimas baigiasi, bakstelėkite ant stalo, kad pradėti kitą žaidimą.";
					break;
				}
				case 17: {
					out = "Gebruikersinterface: \r\n\r\n"
							+ "--  Om een spelletje, selecteert u verbinding mode (Android, Wi-Fi local, Bluetooth, Internet) en tik op het pijltje naast de '" + localize(11) + "'.\r\n"
							+ "--  Selecteer vervolgens type spel en tik op de pijl naast '" + localize(11) + "'.\r\n\r\n"
							+ "--  Sleep een kaart naar het midden van het bureau om uw verhuizing te maken. \r\n"
							+ "--  Tik op het bureau als je geen kaarten toe te voegen. \r\n"
							+ "--  Sleep kaarten van de tafel te nemen.";
					break;
				}
				case 18: {
					out = "Interfejs użytkownika: \r\n\r\n"
							+ "--  Aby rozpocząć grę, wybierz Tryb połączenia (Android, Wi-Fi local, Bluetooth, Internet) i wybierz strzałkę obok '" + localize(11) + "'.\r\n"
							+ "--  Następnie wybierz typ gry i naciśnij na strzałkę obok '" + localize(11) + "'.\r\n\r\n"
							+ "--  Przeciągnij kartę na środku biurka, aby wykonać ruch. \r\n"
							+ "--  Dotknij biurko, jeśli nie masz karty dodać. \r\n"
							+ "--  Przeciągnij karty ze stołu, aby je zabrać. \r\n"
							+ "--  Gdy gra jest skończona, stuknij w tabeli, aby rozpocząć kolejną grę.";
					break;
				}
				case 19: {
					out = "Interface com o usuário: \r\n\r\n"
							+ "--  Para iniciar um jogo, selecione Modo de conexão (Android, Wi-Fi local, Bluetooth, Internet) e toque na seta ao lado de '" + localize(11) + "'.\r\n"
							+ "--  Em seguida, selecione o tipo de jogo e toque na seta ao lado de '" + localize(11) + "'.\r\n\r\n"
							+ "--  Arraste um cartão para o meio da mesa para fazer a sua jogada. \r\n"
							+ "--  Toque na mesa, se você não tiver nenhum card para adicionar. \r\n"
							+ "--  Arraste as cartas da mesa para levá-los. \r\n"
							+ "--  Assim que o jogo acabou, toque em cima da mesa para começar outro jogo.";
					break;
				}
				case 20: {
					out = "Užívateľské rozhranie: \r\n\r\n"
							+ "--  Ak chcete spustiť hru, vyberte režim pripojenia (Android, Wi-Fi local, Bluetooth, Internet) a kliknutím na šípku vedľa '" + localize(11) + "'.\r\n"
							+ "--  Potom vyberte typ hry a kliknutím na šípku vedľa '" + localize(11) + "'.\r\n\r\n"
							+ "--  Pretiahnite karty do stredu stola, aby sa váš pohyb. \r\n"
							+ "--  Kliknite na stôl, ak nemáte žiadne karty pridať \r\n"
							+ "--  Pretiahnite karty zo stola, aby sa im. \r\n"
							+ "--  Akonáhle hra skončí, kliknite na stole začať ďalšiu hru.";
					break;
				}
				case 21: {
					out = "Interfaz de usuario: \r\n\r\n"
							+ "--  Para iniciar un juego, seleccione el modo de conexión (Android, Wi-Fi local, Bluetooth, Internet) y pulse en la flecha situada junto a '" + localize(11) + "'.\r\n"
							+ "--  A continuación, seleccione el tipo de juego y toque en la flecha situada junto a '" + localize(11) + "'.\r\n\r\n"
							+ "--  Arrastre una tarjeta a la mitad de la mesa para hacer su movimiento. \r\n"
							+ "--  Toque en la recepción si no tienes cartas que añadir. \r\n"
							+ "--  Arrastra las cartas de la mesa para tomar ellos. \r\n"
							+ "--  Una vez que el juego ha terminado, toque en lang mesa para empezar otro juego.";
					break;
				}
				case 22: {
					out = "Användargränssnitt: \r\n\r\n"
							+ "--  För att starta ett spel väljer anslutningsläge (Android, Wi-Fi local, Bluetooth, Internet) och knacka på pilen bredvid '" + localize(11) + "'.\r\n"
							+ "--  Välj sedan speltyp och knacka på pilen bredvid '" + localize(11) + "'.\r\n\r\n"
							+ "--  Dra ett kort i mitten av bordet för att göra ditt drag. \r\n"
							+ "--  Tryck på skrivbordet om du inte har några kort att lägga. \r\n"
							+ "--  Dra kort från bordet för att ta dem. \r\n"
							+ "--  När spelet är över, knacka på bordet för att starta ett annat spel.";
					break;
				}
				case 23: {
					out = "ส่วนติดต่อผู้ใช้: \r\n\r\n"
							+ "--  เพื่อเริ่มเกมให้เลือกโหมดการเชื่อมต่อ (Android, Wi-Fi local, Bluetooth, Internet) และแตะที่ลูกศรถัดจาก '" + localize(11) + "'.\r\n"
							+ "--  จากนั้นเลือกประเภทของเกมและแตะที่ลูกศรถัดจาก '" + localize(11) + "'.\r\n\r\n"
							+ "--  ลากการ์ดไปตรงกลางของโต๊ะที่จะให้ย้ายของคุณ \r\n"
							+ "--  แตะที่โต๊ะถ้าคุณมีบัตรที่จะเพิ่มไม่ \r\n"
							+ "--  ลากการ์ดจากตารางจะพาพวกเขา  \r\n"
							+ "--  เมื่อเกมจะจบลงแตะบนโต๊ะที่จะเริ่มต้นเกมอื่น";
					break;
				}
				case 24: {
					out = "Пользовательский интерфейс: \r\n\r\n"
							+ "--  Чтобы начать игру, выберите режим подключения (Android, Wi-Fi local, Bluetooth, Internet) и нажмите на стрелку рядом с '" + localize(11) + "'.\r\n"
							+ "--  Затем выберите тип игры и нажмите на стрелку рядом с '" + localize(11) + "'.\r\n\r\n"
							+ "--  Перетащите карту к середине стола, чтобы сделать свой ход. \r\n"
							+ "--  Нажмите на стол, если у вас нет карты, чтобы добавить. \r\n"
							+ "--  Перетащите карты со стола к себе, чтобы взять их. \r\n"
							+ "--  После того, как игра закончена, нажмите на стол, чтобы начать новую игру.";
					break;
				}
				case 25: {
					out = "用户界面 \r\n\r\n"
							+ "--  要开始游戏，请选择连接方式 (Android, Wi-Fi local, Bluetooth, Internet) 并点击旁边的箭头 '" + localize(11) + "'\r\n"
							+ "--  然后选择游戏类型，然后点击旁边的箭头，以 '" + localize(11) + "'\r\n\r\n"
							+ "--  卡拖动到桌子的中间，使您的举动 \r\n"
							+ "--  点选桌面，如果你没有卡的补充 \r\n"
							+ "--  从表中拖动卡服药 \r\n"
							+ "--  一旦游戏结束，请点选在桌子上，开始另一场比赛";
					break;
				}
				case 26: {
					out = "ユーザー·インターフェース \r\n\r\n"
							+ "--  ゲーム、選択接続モードを(Android, Wi-Fi local, Bluetooth, Internet)と '" + localize(11) + "' の横にある矢印をタップします\r\n"
							+ "--  そして、ゲームの種類を選択し、'" + localize(11) + "' の横にある矢印をタップ\r\n\r\n"
							+ "--  あなたの動きをするために機の真ん中にカードをドラッグします \r\n"
							+ "--  追加するカードが無い場合は、機をタップします \r\n"
							+ "--  それらを取るために、テーブルからカードをドラッグします \r\n"
							+ "--  ゲームが終了すると、別のゲームを開始するためにテーブルの上をタップします";
					break;
				}
				case 27: {
					out = "사용자 인터페이스: \r\n\r\n"
							+ "--  게임을 선택 연결 모드를 (Android, Wi-Fi local, Bluetooth, Internet) 및 '" + localize(11) + "' 옆에있는 화살표를 누르십시오\r\n"
							+ "--  그런 다음 게임 유형을 선택하고 '" + localize(11) + "' 옆에있는 화살표를 누릅니다\r\n\r\n"
							+ "--  당신의 이동을 할 수있는 책상의 중앙에 카드를 드래그합니다 \r\n"
							+ "--  당신이 추가 할 카드가없는 경우에 책상을 누릅니다 \r\n"
							+ "--  데리고 테이블에서 카드를 드래그합니다 \r\n"
							+ "--  게임이 끝나면, 또 다른 게임을 시작하기 위해 테이블\u200b\u200b에 누릅니다";
					break;
				}
				// English help, used for index 0 and out-of-range indices. At index 0 its two
				// localize(11) calls fall to the default of key 11, so the quoted word is Play.
				default: {
					out = "User interface: \r\n\r\n"
							+ "--  To start a game, select connection mode (Android, Wi-Fi local, Bluetooth, Internet) and tap on the arrow button next to '" + localize(11) + "'.\r\n"
							+ "--  Then select game mode and tap on the arrow button next to '" + localize(11) + "'.\r\n\r\n"
							+ "--  Drag a card to the middle of the table to make your move. \r\n"
							+ "--  Tap the table if you have no cards to add. \r\n"
							+ "--  Drag cards from the table to take them. \r\n"
							+ "--  Once the game is over, tap on the table to start another game.";
				}
				}
				// Ends key 31 after the recursive calls have returned; the calls themselves do not
				// touch out, because each call has its own local variable.
				break;
			}
			// Key 32, a prompt asking the user how the application could be improved; the English
			// version ends with a colon. Every index from 1 to 27 has a case.
			case 32: {
				switch (languageIndex) {
				case 1: {
					out = "Ваша думка дуже важлива для нас. Розкажіть, будь ласка, як ми можемо покращити цей додаток:";
					break;
				}
				case 2: {
					out = "Ваша меркаванне вельмі важна для нас. Калі ласка, раскажыце нам, як мы можам палепшыць гэта дадатак:";
					break;
				}
				case 3: {
					out = "Сіздің пікіріңіз біз үшін өте маңызды болып табылады. Біз осы қолданбаны жақсартуы мүмкін қалай айтып беріңізші:";
					break;
				}
				case 4: {
					out = "Váš názor je pro nás důležitý. Prosím, řekněte nám, jak můžeme vylepšit tuto aplikaci:";
					break;
				}
				case 5: {
					out = "Vaše mišljenje nam je važno. Recite nam kako možemo poboljšati ovaj zahtjev:";
					break;
				}
				case 6: {
					out = "Din mening er vigtig for os. Fortæl os hvordan vi kan forbedre denne ansøgning:";
					break;
				}
				case 7: {
					out = "Sinu arvamus on meile oluline. Palun ütle meile, kuidas me saame parandada seda taotlust:";
					break;
				}
				case 8: {
					out = "Mielipiteesi on meille tärkeä. Kerro meille, kuinka voimme parantaa tätä sovellusta:";
					break;
				}
				case 9: {
					out = "Votre opinion est importante pour nous. S'il vous plaît dites-nous comment nous pouvons améliorer cette application:";
					break;
				}
				case 10: {
					out = "Ihre Meinung ist uns wichtig. Bitte sagen Sie uns, wie können wir diese Anwendung zu verbessern:";
					break;
				}
				case 11: {
					out = "Η γνώμη σας είναι σημαντική για εμάς. Παρακαλώ πείτε μας πώς μπορούμε να βελτιώσουμε αυτή την εφαρμογή:";
					break;
				}
				case 12: {
					out = "Az Ön véleménye fontos számunkra. Kérjük, mondja el, hogyan tudjuk javítani ezt az alkalmazást:";
					break;
				}
				case 13: {
					out = "Þín skoðun er mikilvæg fyrir okkur. Vinsamlegast segðu okkur hvernig við getum bætt þetta forrit:";
					break;
				}
				case 14: {
					out = "La tua opinione è importante per noi. Si prega di dirci come possiamo migliorare questa applicazione:";
					break;
				}
				case 15: {
					out = "Jūsu viedoklis mums ir ļoti svarīgs. Lūdzu, pastāstiet mums, kā mēs varam uzlabot šo pieteikumu:";
					break;
				}
				case 16: {
					out = "Jūsų nuomonė mums yra labai svarbi. Prašome pranešti mums, kaip mes galime pagerinti šią programą:";
					break;
				}
				case 17: {
					out = "Jouw mening is belangrijk voor ons. Vertel ons hoe we deze toepassing kunnen verbeteren:";
					break;
				}
				case 18: {
					out = "Twoja opinia jest dla nas ważna. Proszę nam powiedzieć, w jaki sposób możemy poprawić tę aplikację:";
					break;
				}
				case 19: {
					out = "A sua opinião é importante para nós. Por favor, diga-nos como podemos melhorar esta aplicação:";
					break;
				}
				case 20: {
					out = "Váš názor je pre nás dôležitý. Prosím, povedzte nám, ako môžeme vylepšiť túto aplikáciu:";
					break;
				}
				case 21: {
					out = "Tu opinión es importante para nosotros. Por favor, díganos cómo podemos mejorar esta aplicación:";
					break;
				}
				case 22: {
					out = "Din åsikt är viktig för oss. Tala om för oss hur vi kan förbättra den här ansökan:";
					break;
				}
				case 23: {
					out = "ความเห็นของคุณเป็นสิ่งสำคัญที่เรา กรุณาบอกเราว่าเราสามารถปรับปรุงโปรแกรมนี้";
					break;
				}
				case 24: {
					out = "Ваше мнение очень важно для нас. Расскажите, пожалуйста, как мы можем улучшить это приложение:";
					break;
				}
				case 25: {
					out = "您的意见对我们很重要。请告诉我们，我们如何才能改善此应用程序";
					break;
				}
				case 26: {
					out = "あなたの意見は私達にとって重要である。我々は、このアプリケーションを改善する方法を教えてください";
					break;
				}
				case 27: {
					out = "당신의 의견은 우리에게 매우 중요합니다. 우리는이 응용 프로그램을 개선 할 수있는 방법을 알려주십시오.";
					break;
				}
				default: {
					out = "Your opinion is important to us.  Please tell us how we can improve this application:";
				}
				}
				break;
			}
			// Key 33, English Send. Indices 6 and 15 have no case and get Send; 19 and 21 are
			// stacked onto Enviar.
			case 33: {
				switch (languageIndex) {
				case 1: {
					out = "Відправити";
					break;
				}
				case 2: {
					out = "Адправіць";
					break;
				}
				case 3: {
					out = "Жіберу";
					break;
				}
				case 4: {
					out = "Odeslat";
					break;
				}
				case 5: {
					out = "Pošalji";
					break;
				}
				case 7: {
					out = "Saada";
					break;
				}
				case 8: {
					out = "Lähetä";
					break;
				}
				case 9: {
					out = "Envoyer";
					break;
				}
				case 10: {
					out = "Senden";
					break;
				}
				case 11: {
					out = "Αποστολή";
					break;
				}
				case 12: {
					out = "Küldeni";
					break;
				}
				case 13: {
					out = "Senda";
					break;
				}
				case 14: {
					out = "Invia";
					break;
				}
				case 16: {
					out = "Siųsti";
					break;
				}
				case 17: {
					out = "Verzenden";
					break;
				}
				case 18: {
					out = "Wyślij";
					break;
				}
				case 19:
				case 21: {
					out = "Enviar";
					break;
				}
				case 20: {
					out = "Odoslať";
					break;
				}
				case 22: {
					out = "Sänd";
					break;
				}
				case 23: {
					out = "ส่ง";
					break;
				}
				case 24: {
					out = "Послать";
					break;
				}
				case 25: {
					out = "发送";
					break;
				}
				case 26: {
					out = "送信";
					break;
				}
				case 27: {
					out = "보내기";
					break;
				}
				default: {
					out = "Send";
				}
				}
				break;
			}
			// Key 38, English To All. Every index from 1 to 27 has a case. Trace: languageIndex 10
			// gives the German phrase, and 0 gives To All.
			case 38: {
				switch (languageIndex) {
				case 1: {
					out = "Всім гравцям";
					break;
				}
				case 2: {
					out = "Для ўсіх";
					break;
				}
				case 3: {
					out = "Барлық үшін";
					break;
				}
				case 4: {
					out = "Pro všechny hráče";
					break;
				}
				case 5: {
					out = "Za sve igrače";
					break;
				}
				case 6: {
					out = "Til alle spillere";
					break;
				}
				case 7: {
					out = "Et kõik mängijad";
					break;
				}
				case 8: {
					out = "Kaikille pelaajille";
					break;
				}
				case 9: {
					out = "Pour tous les joueurs";
					break;
				}
				case 10: {
					out = "Für alle Spieler";
					break;
				}
				case 11: {
					out = "Σε όλους τους παίκτες";
					break;
				}
				case 12: {
					out = "A játékosoknak";
					break;
				}
				case 13: {
					out = "Fyrir alla spilara";
					break;
				}
				case 14: {
					out = "A tutti i giocatori";
					break;
				}
				case 15: {
					out = "Visiem spēlētājiem";
					break;
				}
				case 16: {
					out = "Visiems žaidėjams";
					break;
				}
				case 17: {
					out = "Voor alle spelers";
					break;
				}
				case 18: {
					out = "Dla wszystkich graczy";
					break;
				}
				case 19: {
					out = "Para todos os jogadores";
					break;
				}
				case 20: {
					out = "Pre všetkých hráčov";
					break;
				}
				case 21: {
					out = "A todos los jugadores";
					break;
				}
				case 22: {
					out = "Till alla spelare";
					break;
				}
				case 23: {
					out = "เพื่อให้ผู้เล่นทุกคน";
					break;
				}
				case 24: {
					out = "Всем игрокам";
					break;
				}
				case 25: {
					out = "给所有玩家";
					break;
				}
				case 26: {
					out = "すべてのプレーヤーに";
					break;
				}
				case 27: {
					out = "모든 선수";
					break;
				}
				default: {
					out = "To All";
				}
				}
				break;
			}
			// Key 39, an out-of-memory notice followed by a restart request. Most versions end the
			// first literal with a CR-LF. Indices 23, 25, 26 and 27 put the CR-LF in a separate
			// middle literal, which folds to the same kind of two-line constant. Every index from
			// 1 to 27 has a case.
			case 39: {
				switch (languageIndex) {
				case 1: {
					out = "Недостатньо пам'яті! \r\n" +
							"Будь ласка, перезавантажте пристрій. ";
					break;
				}
				case 2: {
					out = "Не хапае памяці! \r\n" +
							"Калі ласка, перазагрузіце прыладу. ";
					break;
				}
				case 3: {
					out = "Жад жеткіліксіз! \r\n" +
							"Құрылғыны қайта іске қосыңыз. ";
					break;
				}
				case 4: {
					out = "Nedostatek paměti! \r\n" +
							"Prosím, restartujte zařízení. ";
					break;
				}
				case 5: {
					out = "Od memorije! \r\n" +
							"Molimo, ponovno pokrenite uređaj. ";
					break;
				}
				case 6: {
					out = "Ud af hukommelse! \r\n" +
							"Venligst, genstarte enheden. ";
					break;
				}
				case 7: {
					out = "Mälu on otsas! \r\n" +
							"Palun taaskäivitage seade. ";
					break;
				}
				case 8: {
					out = "Muisti loppui! \r\n" +
							"Ole hyvä, käynnistä laite. ";
					break;
				}
				case 9: {
					out = "De mémoire! \r\n" +
							"S'il vous plaît, redémarrez votre appareil. ";
					break;
				}
				case 10: {
					out = "Aus der Erinnerung! \r\n" +
							"Bitte starten Sie Ihr Gerät. ";
					break;
				}
				case 11: {
					out = "Εκτός από τη μνήμη! \r\n" +
							"Παρακαλώ, κάντε επανεκκίνηση της συσκευής σας. ";
					break;
				}
				case 12: {
					out = "Elfogyott a memória! \r\n" +
							"Kérjük, indítsa újra a készüléket. ";
					break;
				}
				case 13: {
					out = "Út af minni! \r\n" +
							"Vinsamlegast endurræsa tækið. ";
					break;
				}
				case 14: {
					out = "Memoria insufficiente! \r\n" +
							"Si prega, riavviare il dispositivo. ";
					break;
				}
				case 15: {
					out = "No atmiņas! \r\n" +
							"Lūdzu, restartējiet ierīci. ";
					break;
				}
				case 16: {
					out = "Iš atminties! \r\n" +
							"Prašome iš naujo paleisti įrenginį. ";
					break;
				}
				case 17: {
					out = "Onvoldoende geheugen! \r\n" +
							"Gelieve, start uw apparaat. ";
					break;
				}
				case 18: {
					out = "Z pamięci!" +
							"Proszę ponownie uruchomić urządzenie. \r\n ";
					break;
				}
				case 19: {
					out = "Sem memória! \r\n" +
							"Por favor, reinicie o dispositivo. ";
					break;
				}
				case 20: {
					out = "Nedostatok pamäti! \r\n" +
							"Prosím, reštartujte zariadenie. ";
					break;
				}
				case 21: {
					out = "Fuera de lang memoria! \r\n" +
							"Por favor, reinicie el dispositivo. ";
					break;
				}
				case 22: {
					out = "Slut på minne! \r\n" +
							"Vänligen, starta enheten. ";
					break;
				}
				case 23: {
					out = "ออกจากหน่วยความจำ " +
							"\r\n" +
							"โปรดรีสตาร์ทอุปกรณ์ของคุณ ";
					break;
				}
				case 24: {
					out = "Недостаточно памяти! \r\n" +
							"Пожалуйста, перезагрузите устройство. ";
					break;
				}
				case 25: {
					out = "内存不足 " +
							"\r\n" +
							"请重新启动设备 ";
					break;
				}
				case 26: {
					out = "メモリが不足 " +
							"\r\n" +
							"、お使いのデバイスを再起動してください ";
					break;
				}
				case 27: {
					out = "메모리가 부족합니다 " +
							"\r\n" +
							"기기를 다시 시작하십시오 ";
					break;
				}
				default: {
					out = "Out of memory! \r\n" +
							"Please, restart your device. ";
				}
				}
				break;
			}
			// Key 40, a new-version notice. Most versions insert the application name, read on
			// each call through NetworkHub.game.getContext().getString with R.string.app_name.
			// This is the only key that reads data from outside this class. If NetworkHub.game is
			// null or the lookup throws, the catch below turns the result into Error. Indices 11,
			// 14, 17, 18, 19, 26 and 27 use a fixed sentence that does not read the name, so they
			// do not depend on that lookup.
			case 40: {
				switch (languageIndex) {
				case 1: {
					out = "Нова версія "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " доступна для завантаження.";
					break;
				}
				case 2: {
					out = "Новая версія "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " даступная для запампоўкі.";
					break;
				}
				case 3: {
					out = NetworkHub.game.getContext().getString(R.string.app_name) + "Жаңа нұсқа жүктеу үшін қол жетімді.";
					break;
				}
				case 4: {
					out = "Nová verze "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " je k dispozici ke stažení.";
					break;
				}
				case 5: {
					out = "Nova verzija "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " je dostupna za preuzimanje.";
					break;
				}
				case 6: {
					out = "Ny version af "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " er tilgængelig for download.";
					break;
				}
				case 7: {
					out = "Uus versioon "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " on allalaadimiseks saadaval.";
					break;
				}
				case 8: {
					out = "Uusi versio "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " on ladattavissa.";
					break;
				}
				case 9: {
					out = "Nouvelle version de "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " est disponible pour téléchargement.";
					break;
				}
				case 10: {
					out = "Neue Version von "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " ist für Download.";
					break;
				}
				case 11: {
					out = "Νεα εκδοση του προγράμματος είναι διαθέσιμη για κατέβασμα από.";
					break;
				}
				case 12: {
					out = "Új verziója "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " letölthető.";
					break;
				}
				case 13: {
					out = "Ný útgáfa af "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " er hægt að sækja.";
					break;
				}
				case 14: {
					out = "La nuova versione del programma e’ disponibile per lo scaricamento.";
					break;
				}
				case 15: {
					out = "Jaunā versija "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " ir pieejama lejupielādei.";
					break;
				}
				case 16: {
					out = "Nauja versija "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " galima atsisiøsti.";
					break;
				}
				case 17: {
					out = "Nieuwe versie van het programma is beschikbaar voor download.";
					break;
				}
				case 18: {
					out = "Nowa wersja programu jest dostępna do pobrania.";
					break;
				}
				case 19: {
					out = "Nova versão do programa está disponível para download.";
					break;
				}
				case 20: {
					out = "Nová verzia "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " je k dispozícii na stiahnutie.";
					break;
				}
				case 21: {
					out = "Nueva versión del "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " está disponible para la descarga.";
					break;
				}
				case 22: {
					out = "Ny version av "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " finns för nedladdning.";
					break;
				}
				case 23: {
					out = "เวอร์ชั่นใหม่ของ " + NetworkHub.game.getContext().getString(R.string.app_name)
							+ " คือสามารถดาวน์โหลดได้.";
					break;
				}
				case 24: {
					out = "Новая версия "
							+ NetworkHub.game.getContext().getString(R.string.app_name) + " доступна для загрузки.";
					break;
				}
				case 25: {
					out = "新的" + NetworkHub.game.getContext().getString(R.string.app_name) + "版本可从在Google Play下载 ";
					break;
				}
				case 26: {
					out = "新しいバージョンがダウンロード可能です";
					break;
				}
				case 27: {
					out = "새 버전을 다운로드 할 수 있습니다";
					break;
				}
				// English notice, used for index 0 and out-of-range indices. Like most
				// translations it reads the application name, so it also needs NetworkHub.game to
				// be set.
				default: {
					out = "New version of " + NetworkHub.game.getContext().getString(R.string.app_name)
							+ " is available for download.";
				}
				}
				break;
			}
			// Key 41, English Statistics. Two stacks share text: 1, 3 and 24 share one word, and
			// 15 and 16 share Statistika. Indices 5 and 7 have separate cases holding that same
			// word. Index 20 has no case and gets Statistics.
			case 41: {
				switch (languageIndex) {
				case 1:
				case 3:
				case 24: {
					out = "Статистика";
					break;
				}
				case 2: {
					out = "Статыстыка";
					break;
				}
				case 4: {
					out = "Statistiky";
					break;
				}
				case 5: {
					out = "Statistika";
					break;
				}
				case 6: {
					out = "Statistik";
					break;
				}
				case 7: {
					out = "Statistika";
					break;
				}
				case 8: {
					out = "Tilastot";
					break;
				}
				case 9: {
					out = "Statistiques";
					break;
				}
				case 10: {
					out = "Statistik";
					break;
				}
				case 11: {
					out = "Στατιστικά στοιχεία";
					break;
				}
				case 12: {
					out = "Statisztika";
					break;
				}
				case 13: {
					out = "Tölfræði";
					break;
				}
				case 14: {
					out = "Statistiche";
					break;
				}
				case 15:
				case 16: {
					out = "Statistika";
					break;
				}
				case 17: {
					out = "Statistieken";
					break;
				}
				case 18: {
					out = "Statystyki";
					break;
				}
				case 19: {
					out = "Estatísticas";
					break;
				}
				case 21: {
					out = "Estadísticas";
					break;
				}
				case 22: {
					out = "Statistik";
					break;
				}
				case 23: {
					out = "สถิติ";
					break;
				}
				case 25: {
					out = "统计";
					break;
				}
				case 26: {
					out = "統計";
					break;
				}
				case 27: {
					out = "통계";
					break;
				}
				default: {
					out = "Statistics";
				}
				}
				break;
			}
			// Key 42, English Played. Every index from 1 to 27 has a case. Index 17 holds the same
			// word as the key 11 entry for that index, but the two keys are independent, and
			// changing one does not change the other.
			case 42: {
				switch (languageIndex) {
				case 1: {
					out = "Ігри";
					break;
				}
				case 2: {
					out = "Гульняў";
					break;
				}
				case 3: {
					out = "Атқарды";
					break;
				}
				case 4: {
					out = "Hrál";
					break;
				}
				case 5: {
					out = "Igre";
					break;
				}
				case 6: {
					out = "Spil";
					break;
				}
				case 7: {
					out = "Mängitud";
					break;
				}
				case 8: {
					out = "Pelit";
					break;
				}
				case 9: {
					out = "Jeux";
					break;
				}
				case 10: {
					out = "Spiele";
					break;
				}
				case 11: {
					out = "Παιχνίδια";
					break;
				}
				case 12: {
					out = "Játékok";
					break;
				}
				case 13: {
					out = "Leikir";
					break;
				}
				case 14: {
					out = "Giochi";
					break;
				}
				case 15: {
					out = "Spēles";
					break;
				}
				case 16: {
					out = "Žaidimai";
					break;
				}
				case 17: {
					out = "Spelen";
					break;
				}
				case 18: {
					out = "Gry";
					break;
				}
				case 19: {
					out = "Jogado";
					break;
				}
				case 20: {
					out = "Hral";
					break;
				}
				case 21: {
					out = "Juegos";
					break;
				}
				case 22: {
					out = "Spel";
					break;
				}
				case 23: {
					out = "เล่น";
					break;
				}
				case 24: {
					out = "Игр";
					break;
				}
				case 25: {
					out = "游戏";
					break;
				}
				case 26: {
					out = "ゲーム";
					break;
				}
				case 27: {
					out = "게임";
					break;
				}
				default: {
					out = "Played";
				}
				}
				break;
			}
			// Key 43, English Won. Every index from 1 to 27 has a case, so the default is reached
			// only for index 0 and out-of-range values.
			case 43: {
				switch (languageIndex) {
				case 1: {
					out = "Перемог";
					break;
				}
				case 2: {
					out = "Выйгранo";
					break;
				}
				case 3: {
					out = "Жеңіс";
					break;
				}
				case 4: {
					out = "Vítězství";
					break;
				}
				case 5: {
					out = "Pobjeda";
					break;
				}
				case 6: {
					out = "Sejre";
					break;
				}
				case 7: {
					out = "Võite";
					break;
				}
				case 8: {
					out = "Voitot";
					break;
				}
				case 9: {
					out = "Victoires";
					break;
				}
				case 10: {
					out = "Siege";
					break;
				}
				case 11: {
					out = "Νίκες";
					break;
				}
				case 12: {
					out = "Győzelmek";
					break;
				}
				case 13: {
					out = "Sigra";
					break;
				}
				case 14: {
					out = "Vittorie";
					break;
				}
				case 15: {
					out = "Uzvaras";
					break;
				}
				case 16: {
					out = "Pergalės";
					break;
				}
				case 17: {
					out = "Overwinningen";
					break;
				}
				case 18: {
					out = "Zwycięstwa";
					break;
				}
				case 19: {
					out = "Vitórias";
					break;
				}
				case 20: {
					out = "Víťazstvo";
					break;
				}
				case 21: {
					out = "Victorias";
					break;
				}
				case 22: {
					out = "Segrar";
					break;
				}
				case 23: {
					out = "ชัยชนะ";
					break;
				}
				case 24: {
					out = "Побед";
					break;
				}
				case 25: {
					out = "胜利";
					break;
				}
				case 26: {
					out = "勝利";
					break;
				}
				case 27: {
					out = "승리";
					break;
				}
				default: {
					out = "Won";
				}
				}
				break;
			}
			// Key 44, English Score. Seven indices, 4, 10, 13, 17, 20, 6 and 19, are stacked onto
			// the word Rating. Indices 1 and 24 carry separate cases with the same text. Every
			// index from 1 to 27 is covered.
			case 44: {
				switch (languageIndex) {
				case 1: {
					out = "Рейтинг";
					break;
				}
				case 2: {
					out = "Рахунак";
					break;
				}
				case 3: {
					out = "Гол";
					break;
				}
				case 4:
				case 10:
				case 13:
				case 17:
				case 20:
				case 6:
				case 19: {
					out = "Rating";
					break;
				}
				case 5: {
					out = "Ocjena";
					break;
				}
				case 7: {
					out = "Hinnang";
					break;
				}
				case 8: {
					out = "Arvostelu";
					break;
				}
				case 9: {
					out = "Note";
					break;
				}
				case 11: {
					out = "Αξιολόγηση";
					break;
				}
				case 12: {
					out = "Értékelés";
					break;
				}
				case 14: {
					out = "Valutazione";
					break;
				}
				case 15: {
					out = "Vērtējums";
					break;
				}
				case 16: {
					out = "Vertinimas";
					break;
				}
				case 18: {
					out = "Ocena";
					break;
				}
				case 21: {
					out = "Clasificación";
					break;
				}
				case 22: {
					out = "Betyg";
					break;
				}
				case 23: {
					out = "อันดับ";
					break;
				}
				case 24: {
					out = "Рейтинг";
					break;
				}
				case 25: {
					out = "投资评级";
					break;
				}
				case 26: {
					out = "評価";
					break;
				}
				case 27: {
					out = "평가";
					break;
				}
				default: {
					out = "Score";
				}
				}
				break;
			}
			// Key 45, a label for the best result on the net; the English version ends with a
			// colon. Every index from 1 to 27 has a case.
			case 45: {
				switch (languageIndex) {
				case 1: {
					out = "Кращий результат в мережі:";
					break;
				}
				case 2: {
					out = "Лепшы вынік у сетцы:";
					break;
				}
				case 3: {
					out = "Желідегі ең жақсы нәтиже:";
					break;
				}
				case 4: {
					out = "Nejlepší výsledek na internetu:";
					break;
				}
				case 5: {
					out = "Najbolji rezultat na internetu:";
					break;
				}
				case 6: {
					out = "Det bedste resultat på nettet:";
					break;
				}
				case 7: {
					out = "Parima tulemuse net:";
					break;
				}
				case 8: {
					out = "Paras tulos netto:";
					break;
				}
				case 9: {
					out = "Le meilleur résultat sur le net:";
					break;
				}
				case 10: {
					out = "Das beste Ergebnis auf dem Netz:";
					break;
				}
				case 11: {
					out = "Το καλύτερο αποτέλεσμα για την καθαρή:";
					break;
				}
				case 12: {
					out = "A legjobb eredményt a neten:";
					break;
				}
				case 13: {
					out = "Bestum árangri á netinu:";
					break;
				}
				case 14: {
					out = "Il miglior risultato in rete:";
					break;
				}
				case 15: {
					out = "Labākais rezultāts neto:";
					break;
				}
				case 16: {
					out = "Geriausias rezultatas neto:";
					break;
				}
				case 17: {
					out = "Het beste resultaat op het net:";
					break;
				}
				case 18: {
					out = "Najlepszy wynik w sieci:";
					break;
				}
				case 19: {
					out = "O melhor resultado na net:";
					break;
				}
				case 20: {
					out = "Najlepší výsledok na internete:";
					break;
				}
				case 21: {
					out = "El mejor resultado en la red:";
					break;
				}
				case 22: {
					out = "Det bästa resultatet på nätet:";
					break;
				}
				case 23: {
					out = "ผลดีที่สุดในสุทธิ";
					break;
				}
				case 24: {
					out = "Лучший результат в сети:";
					break;
				}
				case 25: {
					out = "在网络上的最好成绩";
					break;
				}
				case 26: {
					out = "ネット上で最高の結果";
					break;
				}
				case 27: {
					out = "그물에 최상의 결과";
					break;
				}
				default: {
					out = "The best result on the net:";
				}
				}
				break;
			}
			// Key 46, a notice that the partner has gone away (English: The partner has gone
			// fishing.). Every index from 1 to 27 has a case.
			case 46: {
				switch (languageIndex) {
				case 1: {
					out = "Партнер пішов на риболовлю.";
					break;
				}
				case 2: {
					out = "Партнёр пайшоў на рыбалку.";
					break;
				}
				case 3: {
					out = "Серіктес балық аулау кетті.";
					break;
				}
				case 4: {
					out = "Partner jel na ryby.";
					break;
				}
				case 5: {
					out = "Partner je otišao u ribolov.";
					break;
				}
				case 6: {
					out = "Partneren er gået fiskeri.";
					break;
				}
				case 7: {
					out = "Partner on läinud kalapüüki.";
					break;
				}
				case 8: {
					out = "Kumppani on kalassa.";
					break;
				}
				case 9: {
					out = "Le partenaire a allé à la pêche.";
					break;
				}
				case 10: {
					out = "Der Partner hat die Fischerei weg.";
					break;
				}
				case 11: {
					out = "Ο εταίρος έχει πάει ψάρεμα.";
					break;
				}
				case 12: {
					out = "A partner ment halászat.";
					break;
				}
				case 13: {
					out = "The félagi hefur farið veiðar.";
					break;
				}
				case 14: {
					out = "Il partner è andato a pescare.";
					break;
				}
				case 15: {
					out = "Partneris devies makšķerēt.";
					break;
				}
				case 16: {
					out = "Partneris dingo žvejyba.";
					break;
				}
				case 17: {
					out = "De partner is gegaan vissen.";
					break;
				}
				case 18: {
					out = "Partner poszedł na ryby.";
					break;
				}
				case 19: {
					out = "O parceiro foi pescar.";
					break;
				}
				case 20: {
					out = "Partner išiel na ryby.";
					break;
				}
				case 21: {
					out = "La pareja ha ido a pescar.";
					break;
				}
				case 22: {
					out = "Partnern har gått fiske.";
					break;
				}
				case 23: {
					out = "คนที่ได้ไปตกปลา";
					break;
				}
				case 24: {
					out = "Партнер пошел на рыбалку.";
					break;
				}
				case 25: {
					out = "合作伙伴已经钓鱼";
					break;
				}
				case 26: {
					out = "パートナーは釣りに行ってきました";
					break;
				}
				case 27: {
					out = "파트너 낚시를 갔다";
					break;
				}
				default: {
					out = "The partner has gone fishing.";
				}
				}
				break;
			}
			// Key 47, a prompt to tap the table to start another game. Every index from 1 to 27
			// has a case. Key 31's help contains a similar sentence written out separately, so the
			// two are edited independently.
			case 47: {
				switch (languageIndex) {
				case 1: {
					out = "Натисніть на стіл, щоб почати нову гру.";
					break;
				}
				case 2: {
					out = "Націсніце на стол, каб пачаць новую гульню.";
					break;
				}
				case 3: {
					out = "Басқа ойынды бастау үшін үстелге түртіңіз";
					break;
				}
				case 4: {
					out = "Klepnutím na stole začít další hru.";
					break;
				}
				case 5: {
					out = "Dodirnite na stolu za početak još jednu igru.";
					break;
				}
				case 6: {
					out = "Tryk på bordet for at starte et nyt spil.";
					break;
				}
				case 7: {
					out = "Koputage lauale alustada uut mängu.";
					break;
				}
				case 8: {
					out = "Napauttamalla pöydälle aloittaa uuden pelin.";
					break;
				}
				case 9: {
					out = "Appuyez sur la table pour lancer un autre jeu.";
					break;
				}
				case 10: {
					out = "Tippen Sie auf den Tisch, um ein anderes Spiel zu starten.";
					break;
				}
				case 11: {
					out = "Πατήστε πάνω στο τραπέζι για να ξεκινήσει ένα άλλο παιχνίδι.";
					break;
				}
				case 12: {
					out = "Koppintson az asztalra, hogy kezdeni egy másik játékot.";
					break;
				}
				case 13: {
					out = "Tappa á borðið til að hefja annan leik.";
					break;
				}
				case 14: {
					out = "Toccare sul tavolo per iniziare un altro gioco.";
					break;
				}
				case 15: {
					out = "Pieskarieties uz galda, lai sāktu citu spēli.";
					break;
				}
				case 16: {
					out = "Bakstelėkite ant stalo pradėti kitą žaidimą.";
					break;
				}
				case 17: {
					out = "Tik op de tafel om een ander spel te starten.";
					break;
				}
				case 18: {
					out = "Dotknij na stole, aby rozpocząć kolejną grę.";
					break;
				}
				case 19: {
					out = "Toque na mesa para iniciar outro jogo.";
					break;
				}
				case 20: {
					out = "Kliknutím na stole začať ďalšiu hru.";
					break;
				}
				case 21: {
					out = "Toque en la mesa para iniciar otro juego.";
					break;
				}
				case 22: {
					out = "Peka på bordet för att starta ett annat spel.";
					break;
				}
				case 23: {
					out = "แตะบนโต๊ะเพื่อเริ่มเกมใหม่";
					break;
				}
				case 24: {
					out = "Нажмите на стол, чтобы начать игру.";
					break;
				}
				case 25: {
					out = "点击表格开始另一个游戏";
					break;
				}
				case 26: {
					out = "別のゲームを開始するには、テーブルをタップします";
					break;
				}
				case 27: {
					out = "다른 게임을 시작하려면 테이블을 탭하십시오";
					break;
				}
				default: {
					out = "Tap on the table to start another game.";
				}
				}
				break;
			}
			// Key 48, a question about leaving the application (English: Exit application?). Every
			// index from 1 to 27 has a case.
			case 48: {
				switch (languageIndex) {
				case 1: {
					out = "Вже йдеш?";
					break;
				}
				case 2: {
					out = "Выхад з прыкладання?";
					break;
				}
				case 3: {
					out = "Шығу қолдану?";
					break;
				}
				case 4: {
					out = "Close aplikace?";
					break;
				}
				case 5: {
					out = "Zatvori prijava?";
					break;
				}
				case 6: {
					out = "Luk ansøgning?";
					break;
				}
				case 7: {
					out = "Sulgen rakenduse?";
					break;
				}
				case 8: {
					out = "Sulje sovellus?";
					break;
				}
				case 9: {
					out = "Fermer l'application?";
					break;
				}
				case 10: {
					out = "Beendet werden?";
					break;
				}
				case 11: {
					out = "Κλείστε εφαρμογή;";
					break;
				}
				case 12: {
					out = "Bezár alkalmazás?";
					break;
				}
				case 13: {
					out = "Loka umsókn?";
					break;
				}
				case 14: {
					out = "Chiudi applicazione?";
					break;
				}
				case 15: {
					out = "Close pieteikums?";
					break;
				}
				case 16: {
					out = "Uždaryti taikymas?";
					break;
				}
				case 17: {
					out = "Sluit de toepassing?";
					break;
				}
				case 18: {
					out = "Zamknąć program?";
					break;
				}
				case 19: {
					out = "Fechar aplicação?";
					break;
				}
				case 20: {
					out = "Close aplikácie?";
					break;
				}
				case 21: {
					out = "Cerrar aplicación?";
					break;
				}
				case 22: {
					out = "Nära ansökan?";
					break;
				}
				case 23: {
					out = "แอพลิเคชันปิด?";
					break;
				}
				case 24: {
					out = "Уже уходишь?";
					break;
				}
				case 25: {
					out = "关闭应用程序";
					break;
				}
				case 26: {
					out = "閉じるアプリケーション";
					break;
				}
				case 27: {
					out = "닫기 응용 프로그램";
					break;
				}
				default: {
					out = "Exit application?";
				}
				}
				break;
			}
			// Key 49, English Team. Only thirteen indices have a case: 1, 2, 3, 11, 12, 16, 18,
			// 21, 23, 24, 25, 26 and 27. The other fourteen, 4 to 10, 13 to 15, 17, 19, 20 and 22,
			// get Team. Indices 1, 3 and 24 are stacked onto one word.
			case 49: {
				switch (languageIndex) {
				case 1:
				case 3:
				case 24: {
					out = "Команда";
					break;
				}
				case 2: {
					out = "Каманда";
					break;
				}
				case 11: {
					out = "Oμάδα";
					break;
				}
				case 12: {
					out = "Csapat";
					break;
				}
				case 16: {
					out = "Komanda";
					break;
				}
				case 18: {
					out = "Zespół";
					break;
				}
				case 21: {
					out = "Equipo";
					break;
				}
				case 23: {
					out = "ทีม";
					break;
				}
				case 25: {
					out = "团队";
					break;
				}
				case 26: {
					out = "チーム";
					break;
				}
				case 27: {
					out = "팀";
					break;
				}
				default: {
					out = "Team";
				}
				}
				break;
			}
			// Key 50 builds a prompt to fill in two fields by calling localize for keys 65 and 29
			// under the same languageIndex. The field names in the message therefore match those
			// entries exactly, and recursion stops after one level because neither key calls
			// localize. Word order varies: indices 3, 17, 26 and 27 add a closing phrase after the
			// second name, and 4, 16 and 20 join the two names with a single space. Trace for
			// index 0: Please fill in fields Photo and My Name.
			case 50: {
				switch (languageIndex) {
				case 1: {
					out = "Будь ласка, заповніть поля " +
							localize(65) + " і " +
							localize(29);
					break;
				}
				case 2: {
					out = "Калі ласка, запоўніце палі ў " +
							localize(65) + " і " +
							localize(29);
					break;
				}
				case 3: {
					out = "Кен " +
							localize(65) + " және " +
							localize(29) + " толтырыңыз";
					break;
				}
				case 4: {
					out = "Vyplňte prosím polích a " +
							localize(65) + " " +
							localize(29);
					break;
				}
				case 5: {
					out = "Molimo Vas da ispunite polja " +
							localize(65) + " i " +
							localize(29);
					break;
				}
				case 6: {
					out = "Udfyld venligst felter " +
							localize(65) + " og " +
							localize(29);
					break;
				}
				case 7: {
					out = "Palun täitke väljad " +
							localize(65) + " ja " +
							localize(29);
					break;
				}
				case 8: {
					out = "Täytä kentät " +
							localize(65) + " ja " +
							localize(29);
					break;
				}
				case 9: {
					out = "S'il vous plaît remplir les champs " +
							localize(65) + " et " +
							localize(29);
					break;
				}
				case 10: {
					out = "Bitte füllen Sie Felder " +
							localize(65) + " und " +
							localize(29);
					break;
				}
				case 11: {
					out = "Παρακαλώ συμπληρώστε τα πεδία " +
							localize(65) + " και " +
							localize(29);
					break;
				}
				case 12: {
					out = "Mezők kitöltése kötelező " +
							localize(65) + " és a " +
							localize(29);
					break;
				}
				case 13: {
					out = "Vinsamlegast fyllið í reitina " +
							localize(65) + " og " +
							localize(29);
					break;
				}
				case 14: {
					out = "Si prega di compilare i campi " +
							localize(65) + " e " +
							localize(29);
					break;
				}
				case 15: {
					out = "Lūdzu, aizpildiet lauki " +
							localize(65) + " un " +
							localize(29);
					break;
				}
				case 16: {
					out = "Prašome užpildyti srityse " +
							localize(65) + " " +
							localize(29);
					break;
				}
				case 17: {
					out = "Gelieve velden " +
							localize(65) + " en " +
							localize(29) + " vullen";
					break;
				}
				case 18: {
					out = "Prosimy o wypełnienie pól " +
							localize(65) + " i " +
							localize(29);
					break;
				}
				case 19: {
					out = "Por favor, preencha os campos de " +
							localize(65) + " e " +
							localize(29);
					break;
				}
				case 20: {
					out = "Vyplňte prosím poliach a " +
							localize(65) + " " +
							localize(29);
					break;
				}
				case 21: {
					out = "Por favor, rellene los campos " +
							localize(65) + " y " +
							localize(29);
					break;
				}
				case 22: {
					out = "Fyll i fält " +
							localize(65) + " och " +
							localize(29);
					break;
				}
				case 23: {
					out = "กรุณากรอกข้อมูลในช่อง " +
							localize(65) + " และ " +
							localize(29);
					break;
				}
				case 24: {
					out = "Пожалуйста, заполните поля " +
							localize(65) + " и " +
							localize(29);
					break;
				}
				case 25: {
					out = "请填写领域" + localize(65) + "和" +
							localize(29);
					break;
				}
				case 26: {
					out = "フィールドの" + localize(65) + "と" +
							localize(29) + "にご記入ください";
					break;
				}
				case 27: {
					out = "필드의 " + localize(65) + " 및 " +
							localize(29) + " 해주세요";
					break;
				}
				// English prompt, for index 0 and out-of-range indices; it inserts the default
				// texts of keys 65 and 29, so the result reads Please fill in fields Photo and My
				// Name.
				default: {
					out = "Please fill in fields " +
							localize(65) + " and " +
							localize(29);
				}
				}
				break;
			}
			// Key 51, English Invite. Indices 7 and 8 are stacked onto Kutsu. Every index from 1
			// to 27 is covered.
			case 51: {
				switch (languageIndex) {
				case 1: {
					out = "Запросити";
					break;
				}
				case 2: {
					out = "Запрасіць";
					break;
				}
				case 3: {
					out = "Шақыру";
					break;
				}
				case 4: {
					out = "Pozvat";
					break;
				}
				case 5: {
					out = "Pozivamo";
					break;
				}
				case 6: {
					out = "Inviter";
					break;
				}
				case 7:
				case 8: {
					out = "Kutsu";
					break;
				}
				case 9: {
					out = "Invitez";
					break;
				}
				case 10: {
					out = "Einladen";
					break;
				}
				case 11: {
					out = "Πρόσκληση";
					break;
				}
				case 12: {
					out = "Hívd meg";
					break;
				}
				case 13: {
					out = "Bjóða";
					break;
				}
				case 14: {
					out = "Invita";
					break;
				}
				case 15: {
					out = "Uzaicināt";
					break;
				}
				case 16: {
					out = "Pakviesti";
					break;
				}
				case 17: {
					out = "Nodigen";
					break;
				}
				case 18: {
					out = "Zaproś";
					break;
				}
				case 19: {
					out = "Convidar";
					break;
				}
				case 20: {
					out = "Pozvať";
					break;
				}
				case 21: {
					out = "Invitar";
					break;
				}
				case 22: {
					out = "Bjud in";
					break;
				}
				case 23: {
					out = "เชิญ";
					break;
				}
				case 24: {
					out = "Пригласить";
					break;
				}
				case 25: {
					out = "邀请";
					break;
				}
				case 26: {
					out = "招待";
					break;
				}
				case 27: {
					out = "초대";
					break;
				}
				default: {
					out = "Invite";
				}
				}
				break;
			}
			// Key 52, English Join. Every index from 1 to 27 has a case, and index 17's case holds
			// the same word as the default.
			case 52: {
				switch (languageIndex) {
				case 1: {
					out = "Приєднатися";
					break;
				}
				case 2: {
					out = "Далучайцеся";
					break;
				}
				case 3: {
					out = "Қосылыңыз";
					break;
				}
				case 4: {
					out = "Připojte se";
					break;
				}
				case 5: {
					out = "Pridružite";
					break;
				}
				case 6: {
					out = "Deltag";
					break;
				}
				case 7: {
					out = "Liitu";
					break;
				}
				case 8: {
					out = "Liity";
					break;
				}
				case 9: {
					out = "Rejoignez";
					break;
				}
				case 10: {
					out = "Registriert";
					break;
				}
				case 11: {
					out = "Γίνετε μέλος";
					break;
				}
				case 12: {
					out = "Csatlakozz";
					break;
				}
				case 13: {
					out = "Þátt";
					break;
				}
				case 14: {
					out = "Partecipa";
					break;
				}
				case 15: {
					out = "Pievienoties";
					break;
				}
				case 16: {
					out = "Prisijungti";
					break;
				}
				case 17: {
					out = "Join";
					break;
				}
				case 18: {
					out = "Dołącz";
					break;
				}
				case 19: {
					out = "Junte-se";
					break;
				}
				case 20: {
					out = "Pripojte sa";
					break;
				}
				case 21: {
					out = "Unirse";
					break;
				}
				case 22: {
					out = "Gå med";
					break;
				}
				case 23: {
					out = "ร่วม";
					break;
				}
				case 24: {
					out = "Присоединиться";
					break;
				}
				case 25: {
					out = "加入";
					break;
				}
				case 26: {
					out = "参加します";
					break;
				}
				case 27: {
					out = "가입";
					break;
				}
				default: {
					out = "Join";
				}
				}
				break;
			}
			// Key 53, a one-line pitch for playing against the device itself. Every index from 1
			// to 27 has a case.
			case 53: {
				switch (languageIndex) {
				case 1: {
					out = "Грай проти свого смартфона!";
					break;
				}
				case 2: {
					out = "Гуляць супраць вашага смартфона!";
					break;
				}
				case 3: {
					out = "Смартфонға қарсы ойнау!";
					break;
				}
				case 4: {
					out = "Hrát proti váš smartphone!";
					break;
				}
				case 5: {
					out = "Igrajte protiv vašeg smartphone!";
					break;
				}
				case 6: {
					out = "Spil mod din smartphone!";
					break;
				}
				case 7: {
					out = "Mängida oma nutitelefoni!";
					break;
				}
				case 8: {
					out = "Pelaa vastaan älypuhelimeen!";
					break;
				}
				case 9: {
					out = "Jouer contre votre smartphone!";
					break;
				}
				case 10: {
					out = "Spielen Sie gegen Ihr Smartphone!";
					break;
				}
				case 11: {
					out = "Παίξτε εναντίον του smartphone σας!";
					break;
				}
				case 12: {
					out = "Játssz a smartphone!";
					break;
				}
				case 13: {
					out = "Spila á móti smartphone!";
					break;
				}
				case 14: {
					out = "Gioca contro il vostro smartphone!";
					break;
				}
				case 15: {
					out = "Spēlē pret savu viedtālruni!";
					break;
				}
				case 16: {
					out = "Žaisti prieš savo išmaniajame telefone!";
					break;
				}
				case 17: {
					out = "Speel tegen je smartphone!";
					break;
				}
				case 18: {
					out = "Zagraj przeciwko smartfonie!";
					break;
				}
				case 19: {
					out = "Jogar contra o seu smartphone!";
					break;
				}
				case 20: {
					out = "Hrať proti váš smartphone!";
					break;
				}
				case 21: {
					out = "Juega contra su smartphone!";
					break;
				}
				case 22: {
					out = "Spela mot din smartphone!";
					break;
				}
				case 23: {
					out = "เล่นกับมาร์ทโฟนของคุณ";
					break;
				}
				case 24: {
					out = "Cразимся со смартфоном!";
					break;
				}
				case 25: {
					out = "对阵您的智能手机";
					break;
				}
				case 26: {
					out = "スマートフォンと対戦";
					break;
				}
				case 27: {
					out = "스마트 폰에 플레이";
					break;
				}
				default: {
					out = "Play against your smartphone!";
				}
				}
				break;
			}
			// Key 54, a one-line pitch for playing with a partner over Bluetooth. Every index from
			// 1 to 27 has a case.
			case 54: {
				switch (languageIndex) {
				case 1: {
					out = "Підключайся до партнера через Bluetooth і спробуй свої сили!";
					break;
				}
				case 2: {
					out = "Падключэнне да партнёра з дапамогай Bluetooth і паспрабаваць свае сілы!";
					break;
				}
				case 3: {
					out = "Bluetooth арқылы серіктес қосыл және қолын көріңіз!";
					break;
				}
				case 4: {
					out = "Připojení přes Bluetooth na partnera a vyzkoušet si!";
					break;
				}
				case 5: {
					out = "Povezivanje preko Bluetootha s partnerom i okušati!";
					break;
				}
				case 6: {
					out = "Tilslut via Bluetooth til en partner og prøv din hånd!";
					break;
				}
				case 7: {
					out = "Ühendage Bluetoothi oma partnerile ja proovida kätt!";
					break;
				}
				case 8: {
					out = "Yhdistä Bluetoothin kautta kumppani ja kokeilla käsi!";
					break;
				}
				case 9: {
					out = "Connectez-vous via Bluetooth à un partenaire et tentez votre chance!";
					break;
				}
				case 10: {
					out = "Verbinden über Bluetooth an einen Partner und versuchen Sie Ihr Glück!";
					break;
				}
				case 11: {
					out = "Συνδέστε μέσω Bluetooth με κάποιο σύντροφο και δοκιμάστε το χέρι σας!";
					break;
				}
				case 12: {
					out = "A Bluetooth-csatlakozás a partnere, és próbálja meg a kezét!";
					break;
				}
				case 13: {
					out = "Tengjast í gegnum Bluetooth í félagi og reyna hönd þína!";
					break;
				}
				case 14: {
					out = "Connessione via Bluetooth ad un partner e provare la vostra mano!";
					break;
				}
				case 15: {
					out = "Savienojumu, izmantojot Bluetooth partneri un izmēģināt savu roku!";
					break;
				}
				case 16: {
					out = "Prijunkite Bluetooth ryšiu su partneriu ir išbandyti savo jėgas!";
					break;
				}
				case 17: {
					out = "Verbinden via Bluetooth naar een partner en probeer je hand!";
					break;
				}
				case 18: {
					out = "Połączyć przez Bluetooth do partnera i spróbuj swoich sił!";
					break;
				}
				case 19: {
					out = "Conectar via Bluetooth para um parceiro e tentar a sua mão!";
					break;
				}
				case 20: {
					out = "Pripojenie cez Bluetooth na partnera a vyskúšať si!";
					break;
				}
				case 21: {
					out = "Conexión vía Bluetooth a un compañero y probar su mano!";
					break;
				}
				case 22: {
					out = "Anslut via Bluetooth till en partner och prova!";
					break;
				}
				case 23: {
					out = "เชื่อมต่อผ่าน Bluetooth พันธมิตรและลองใช้มือของคุณ";
					break;
				}
				case 24: {
					out = "Подключайся к партнёру через Bluetooth и попробуй свои силы!";
					break;
				}
				case 25: {
					out = "通过蓝牙连接到一个合作伙伴，并尝试你的手";
					break;
				}
				case 26: {
					out = "パートナーにBluetooth経由で接続して、あなたの手を試してみてください";
					break;
				}
				case 27: {
					out = "파트너에 블루투스를 통해 연결하고 손을 시도";
					break;
				}
				default: {
					out = "Connect to a partner via Bluetooth and try your hand!";
				}
				}
				break;
			}
			// Key 55, a one-line pitch for playing with friends over the Internet. Every index
			// from 1 to 27 has a case.
			case 55: {
				switch (languageIndex) {
				case 1: {
					out = "Грай з друзями, знайомими, колегами через Інтернет!";
					break;
				}
				case 2: {
					out = "Гуляйце з сябрамі, знаёмымі, калегамі праз Інтэрнэт!";
					break;
				}
				case 3: {
					out = "Интернет арқылы сіздің достары, таныстары, әріптестерімен ойнау!";
					break;
				}
				case 4: {
					out = "Hrajte si se svými přáteli, známými, kolegy prostřednictvím internetu!";
					break;
				}
				case 5: {
					out = "Igrajte se s prijateljima, poznanicima, kolegama preko Interneta!";
					break;
				}
				case 6: {
					out = "Leg med dine venner, bekendte, kolleger over internettet!";
					break;
				}
				case 7: {
					out = "Esita oma sõbrad, tuttavad, kolleegid üle interneti!";
					break;
				}
				case 8: {
					out = "Pelata kavereiden kanssa, tuttavat, kollegat Internetissä!";
					break;
				}
				case 9: {
					out = "Jouez avec vos amis, connaissances, collègues sur Internet!";
					break;
				}
				case 10: {
					out = "Spielen Sie mit Ihren Freunden, Bekannten, Kollegen über das Internet!";
					break;
				}
				case 11: {
					out = "Παίξτε με τους φίλους, γνωστούς, συναδέλφους σας μέσω του Internet!";
					break;
				}
				case 12: {
					out = "Játssz a barátok, ismerősök, kollégák az interneten!";
					break;
				}
				case 13: {
					out = "Leika við vini þína, kunningja, samstarfsmanna á Netinu!";
					break;
				}
				case 14: {
					out = "Gioca con i tuoi amici, conoscenti, colleghi su Internet!";
					break;
				}
				case 15: {
					out = "Spēlē ar draugiem, paziņām, kolēģiem, izmantojot internetu!";
					break;
				}
				case 16: {
					out = "Žaisk su draugais, pažįstamais, kolegomis per internetą!";
					break;
				}
				case 17: {
					out = "Speel met je vrienden, kennissen, collega's via het internet!";
					break;
				}
				case 18: {
					out = "Graj z przyjaciółmi, znajomych, kolegów przez Internet!";
					break;
				}
				case 19: {
					out = "Jogue com seus amigos, conhecidos, colegas através da Internet!";
					break;
				}
				case 20: {
					out = "Hrajte sa so svojimi priateľmi, známymi, kolegami prostredníctvom internetu!";
					break;
				}
				case 21: {
					out = "Juega con tus amigos, conocidos, compañeros de trabajo a través de Internet!";
					break;
				}
				case 22: {
					out = "Spela med dina vänner, bekanta, kollegor över Internet!";
					break;
				}
				case 23: {
					out = "เล่นกับเพื่อนของคุณคนรู้จักเพื่อนร่วมงานผ่านทางอินเทอร์เน็ต";
					break;
				}
				case 24: {
					out = "Играй с друзьями, знакомыми, коллегами через Интернет!";
					break;
				}
				case 25: {
					out = "与你的朋友，熟人，同事在互联网上播放";
					break;
				}
				case 26: {
					out = "インターネット上であなたの友人、知人、同僚とプレイ";
					break;
				}
				case 27: {
					out = "인터넷을 통해 친구, 지인, 동료들과 함께 플레이";
					break;
				}
				default: {
					out = "Play with your friends, acquaintances, colleagues over the Internet!";
				}
				}
				break;
			}
			// Key 56, a one-line pitch for playing with friends on the same Wi-Fi router. Every
			// index from 1 to 27 has a case.
			case 56: {
				switch (languageIndex) {
				case 1: {
					out = "Підключайтеся з друзями до одного Wi-Fi роутера і весело проводьте час разом!";
					break;
				}
				case 2: {
					out = "Кантактуйце з сябрамі ў той жа Wi-Fi маршрутызатар і весяліцца разам!";
					break;
				}
				case 3: {
					out = "Сол Wifi маршрутизатор достарыңызбен қосыңыз және бірге көңілді!";
					break;
				}
				case 4: {
					out = "Spojte se s přáteli na stejné Wi-Fi router a bavit spolu!";
					break;
				}
				case 5: {
					out = "Povežite se s prijateljima u istoj Wi-Fi router i zabavite se zajedno!";
					break;
				}
				case 6: {
					out = "Slut med venner til det samme Wi-Fi-router og have det sjovt sammen!";
					break;
				}
				case 7: {
					out = "Ühenda sõbrad sama Wi-Fi ruuter ja lõbutseda koos!";
					break;
				}
				case 8: {
					out = "Yhteyttä ystäviin samaan Wi-Fi-reititin ja pitää hauskaa yhdessä!";
					break;
				}
				case 9: {
					out = "Connectez-vous avec des amis au même routeur Wi-Fi et d'avoir du plaisir ensemble!";
					break;
				}
				case 10: {
					out = "Mit Freunden in Verbindung zu dem gleichen WLAN-Router und gemeinsam Spaß haben!";
					break;
				}
				case 11: {
					out = "Συνδεθείτε με τους φίλους με το ίδιο δρομολογητή Wi-Fi και να διασκεδάσουμε όλοι μαζί!";
					break;
				}
				case 12: {
					out = "Kapcsolatba barátok ugyanazon a Wi-Fi router és szórakozni együtt!";
					break;
				}
				case 13: {
					out = "Tengjast með vinum í sama Wi-Fi leið og hafa gaman saman!";
					break;
				}
				case 14: {
					out = "Connettiti con gli amici allo stesso router Wi-Fi e divertirsi insieme!";
					break;
				}
				case 15: {
					out = "Sazinieties ar draugiem uz to pašu Wi-Fi maršrutētāju un ir jautri kopā!";
					break;
				}
				case 16: {
					out = "Susisiekti su draugais to paties Wi-Fi maršrutizatorius ir smagiai kartu!";
					break;
				}
				case 17: {
					out = "Verbinden met vrienden op hetzelfde Wi-Fi-router en veel plezier samen!";
					break;
				}
				case 18: {
					out = "Połączyć się z przyjaciółmi do samego routera Wi-Fi i baw się razem!";
					break;
				}
				case 19: {
					out = "Conecte-se com amigos para o mesmo roteador Wi-Fi e se divertir juntos!";
					break;
				}
				case 20: {
					out = "Spojte sa s priateľmi na rovnakej Wi-Fi router a baviť spolu!";
					break;
				}
				case 21: {
					out = "Conéctate con amigos al mismo router Wi-Fi y se divierten juntos!";
					break;
				}
				case 22: {
					out = "Anslut med vänner till samma Wi-Fi-router och ha roligt tillsammans!";
					break;
				}
				case 23: {
					out = "เชื่อมต่อกับเพื่อน ๆ ที่จะเหมือนกันเราเตอร์ Wi-Fi และมีความสุขด้วยกัน";
					break;
				}
				case 24: {
					out = "Подключайтесь с друзьями к одному Wi-Fi роутеру и весело проводите время вместе!";
					break;
				}
				case 25: {
					out = "与朋友在同一Wi-Fi路由器，并有共同的乐趣";
					break;
				}
				case 26: {
					out = "同じのWi-Fiルータに友人と接続し、一緒に楽しい時を過します";
					break;
				}
				case 27: {
					out = "같은 와이파이 라우터에 친구와 연결하고 함께 재미를";
					break;
				}
				default: {
					out = "Connect with friends to the same Wi-Fi router and have fun together!";
				}
				}
				break;
			}
			// Key 57, a notice that a Bluetooth version is available for download. Every index
			// from 1 to 27 has a case, and none of these reads the application name, unlike key
			// 40.
			case 57: {
				switch (languageIndex) {
				case 1: {
					out = "Bluetooth-версія доступна для скачування.";
					break;
				}
				case 2: {
					out = "Версія Bluetooth даступны для загрузкі.";
					break;
				}
				case 3: {
					out = "Bluetooth нұсқасы жүктеу үшін қол жетімді.";
					break;
				}
				case 4: {
					out = "Bluetooth verze je k dispozici ke stažení.";
					break;
				}
				case 5: {
					out = "Bluetooth verzija je dostupna za preuzimanje.";
					break;
				}
				case 6: {
					out = "Bluetooth-version er tilgængelig for download.";
					break;
				}
				case 7: {
					out = "Bluetooth versioon on allalaadimiseks saadaval.";
					break;
				}
				case 8: {
					out = "Bluetooth-versio on ladattavissa.";
					break;
				}
				case 9: {
					out = "Bluetooth version est disponible en téléchargement.";
					break;
				}
				case 10: {
					out = "Bluetooth-Version steht zum Download bereit.";
					break;
				}
				case 11: {
					out = "Bluetooth έκδοση είναι διαθέσιμη για download.";
					break;
				}
				case 12: {
					out = "Bluetooth verzió letölthető.";
					break;
				}
				case 13: {
					out = "Bluetooth útgáfa er hægt að sækja.";
					break;
				}
				case 14: {
					out = "Bluetooth versione è disponibile per il download.";
					break;
				}
				case 15: {
					out = "Bluetooth versija ir pieejama lejupielādei.";
					break;
				}
				case 16: {
					out = "Bluetooth versija galima atsisiųsti.";
					break;
				}
				case 17: {
					out = "Bluetooth-versie is beschikbaar voor download.";
					break;
				}
				case 18: {
					out = "Wersja Bluetooth jest dostępna do pobrania.";
					break;
				}
				case 19: {
					out = "Bluetooth versão está disponível para download.";
					break;
				}
				case 20: {
					out = "Bluetooth verzia je k dispozícii na stiahnutie.";
					break;
				}
				case 21: {
					out = "Bluetooth versión está disponible para su descarga.";
					break;
				}
				case 22: {
					out = "Bluetooth version finns tillgänglig för nedladdning.";
					break;
				}
				case 23: {
					out = "บลูทู ธ รุ่นนี้สามารถดาวน์โหลดได้";
					break;
				}
				case 24: {
					out = "Bluetooth-версия доступна для скачивания.";
					break;
				}
				case 25: {
					out = "蓝牙版本可供下载";
					break;
				}
				case 26: {
					out = "Bluetoothバージョンがダウンロード可能です";
					break;
				}
				case 27: {
					out = "블루투스 버전을 다운로드 할 수 있습니다";
					break;
				}
				default: {
					out = "Bluetooth version is available for download.";
				}
				}
				break;
			}
			// Key 58, a notice that an Internet version is available for download. Every index
			// from 1 to 27 has a case.
			case 58: {
				switch (languageIndex) {
				case 1: {
					out = "Інтернет-версія доступна для скачування.";
					break;
				}
				case 2: {
					out = "Інтэрнэт-версія даступная для запампоўкі.";
					break;
				}
				case 3: {
					out = "Интернеттегі нұсқасы жүктеу үшін қол жетімді.";
					break;
				}
				case 4: {
					out = "Internetová verze je k dispozici ke stažení.";
					break;
				}
				case 5: {
					out = "Internet verzija je dostupna za preuzimanje.";
					break;
				}
				case 6: {
					out = "Internet-version er tilgængelig for download.";
					break;
				}
				case 7: {
					out = "Interneti-versioon on allalaadimiseks saadaval.";
					break;
				}
				case 8: {
					out = "Internet-versio on ladattavissa.";
					break;
				}
				case 9: {
					out = "Version Internet est disponible en téléchargement.";
					break;
				}
				case 10: {
					out = "Internet-Version steht zum Download bereit.";
					break;
				}
				case 11: {
					out = "έκδοση του Internet είναι διαθέσιμο για download.";
					break;
				}
				case 12: {
					out = "Internetes változata letölthető.";
					break;
				}
				case 13: {
					out = "Internet útgáfa er hægt að sækja.";
					break;
				}
				case 14: {
					out = "Versione Internet è disponibile per il download.";
					break;
				}
				case 15: {
					out = "Interneta versija ir pieejama lejupielādei.";
					break;
				}
				case 16: {
					out = "Interneto versiją galima atsisiųsti.";
					break;
				}
				case 17: {
					out = "Internet-versie is beschikbaar voor download.";
					break;
				}
				case 18: {
					out = "Internetowa wersja jest dostępna do pobrania.";
					break;
				}
				case 19: {
					out = "Versão on-line está disponível para download.";
					break;
				}
				case 20: {
					out = "Internetová verzia je k dispozícii na stiahnutie.";
					break;
				}
				case 21: {
					out = "Versión de Internet está disponible para su descarga.";
					break;
				}
				case 22: {
					out = "Internetversionen finns tillgänglig för nedladdning.";
					break;
				}
				case 23: {
					out = "อินเทอร์เน็ตรุ่นนี้สามารถดาวน์โหลดได้";
					break;
				}
				case 24: {
					out = "Интернет-версия доступна для скачивания.";
					break;
				}
				case 25: {
					out = "互联网版本可供下载";
					break;
				}
				case 26: {
					out = "インターネット版がダウンロード可能です";
					break;
				}
				case 27: {
					out = "인터넷 버전을 다운로드 할 수 있습니다";
					break;
				}
				default: {
					out = "Internet version is available for download.";
				}
				}
				break;
			}
			// Key 59, a header sentence followed by a list of four game titles. Most versions
			// separate header and list with a CR-LF. Indices 25, 26 and 27 write both as one line
			// divided only by sentence punctuation. Every index from 1 to 27 has a case.
			case 59: {
				switch (languageIndex) {
				case 1: {
					out = "Чотири гри в одній програмі: \r\n" +
							"Судоку, Kросворд, Mastermind, 15 Puzzle";
					break;
				}
				case 2: {
					out = "Чатыры гульні ў адным дадатку: \r\n" +
							"Судоку, крыжаванкі, Mastermind, 15 Puzzle";
					break;
				}
				case 3: {
					out = "бір тапсырыста Төрт ойындар: \r\n" +
							"Sudoku, Crossword, Mastermind, 15 Puzzle";
					break;
				}
				case 4: {
					out = "Čtyři hry v jedné aplikaci: \r\n" +
							"Sudoku, křížovky, Mastermind, 15 puzzle";
					break;
				}
				case 5: {
					out = "Četiri igre u jednoj primjeni: \r\n" +
							"Sudoku, križaljka, planirati, 15 Puzzle";
					break;
				}
				case 6: {
					out = "Fire spil i ét program: \r\n" +
							"Sudoku, Krydsord, Mastermind, 15 Puzzle";
					break;
				}
				case 7: {
					out = "Neli mängu ühes taotluses: \r\n" +
							"Sudoku, ristsõna, peaideoloog, 15 Puzzle";
					break;
				}
				case 8: {
					out = "Neljä peliä yhdessä hakemuksen: \r\n" +
							"Sudoku, ristikko, Mastermind, 15 palapeli";
					break;
				}
				case 9: {
					out = "Quatre jeux dans une seule application: \r\n" +
							"Sudoku, mots croisés, Mastermind, 15 Puzzle";
					break;
				}
				case 10: {
					out = "Vier Spiele in einer Anwendung: \r\n" +
							"Sudoku, Kreuzworträtsel , Mastermind , 15 Puzzle";
					break;
				}
				case 11: {
					out = "Τέσσερα παιχνίδια σε μία εφαρμογή: \r\n" +
							"Sudoku, σταυρόλεξο, Εγκέφαλος, 15 παζλ";
					break;
				}
				case 12: {
					out = "Négy játék egy alkalmazás: \r\n" +
							"Sudoku, keresztrejtvény, Mastermind, 15 puzzle";
					break;
				}
				case 13: {
					out = "Fjórir leikir í einu forriti: \r\n" +
							"Sudoku, Crossword, Mastermind, 15 Puzzle";
					break;
				}
				case 14: {
					out = "Quattro giochi in una sola applicazione: \r\n" +
							"Sudoku, cruciverba, Mastermind, 15 Puzzle";
					break;
				}
				case 15: {
					out = "Četras spēles vienā pieteikumā: \r\n" +
							"Sudoku, krustvārdu, Mastermind, 15 Puzzle";
					break;
				}
				case 16: {
					out = "Keturi žaidimai vieną paraišką: \r\n" +
							"Sudoku, kryžiažodis, Mastermind, 15 galvosūkis";
					break;
				}
				case 17: {
					out = "Vier spellen in één applicatie: \r\n" +
							"Sudoku, kruiswoordraadsel, Mastermind, 15 puzzel";
					break;
				}
				case 18: {
					out = "Cztery gry w jednej aplikacji: \r\n" +
							"Sudoku, krzyżówki, Mastermind, 15 puzzle";
					break;
				}
				case 19: {
					out = "Quatro jogos em um aplicativo: \r\n" +
							"Sudoku, palavras cruzadas, Mastermind, 15 Puzzle";
					break;
				}
				case 20: {
					out = "Štyri hry v jednej aplikácii: \r\n" +
							"udoku, krížovky, Mastermind, 15 puzzle";
					break;
				}
				case 21: {
					out = "Cuatro juegos en una sola aplicación: \r\n" +
							"Sudoku, crucigrama, Mastermind, 15 rompecabezas";
					break;
				}
				case 22: {
					out = "Fyra spel i ett program: \r\n" +
							"Sudoku, korsord, Mastermind , 15 pussel";
					break;
				}
				case 23: {
					out = "สี่เกมในโปรแกรมประยุกต์หนึ่ง \r\n" +
							"Sudoku, Crossword, บงการ 15 Puzzle";
					break;
				}
				case 24: {
					out = "Четыре игры в одном приложении: \r\n" +
							"Судоку, Kроссворд, Mastermind, 15 Puzzle";
					break;
				}
				case 25: {
					out = "四场比赛在一个应用程序。数独，填字游戏，策略，益智15";
					break;
				}
				case 26: {
					out = "一つのアプリケーションで4ゲーム。数独、クロスワード、首謀者、15パズル";
					break;
				}
				case 27: {
					out = "하나의 응용 프로그램에서 4 경기. 스도쿠, 크로스 워드 퍼즐, 기안자, 15 퍼즐";
					break;
				}
				default: {
					out = "Four games in one application: \r\n" +
							"Sudoku, Crossword, Master-Mind, 15 Puzzle";
				}
				}
				break;
			}
			// Key 60 starts in lower case and has no subject, so it reads as the end of a
			// sentence. Any text placed before it must supply its own separating space, because
			// none of the versions begins with one. Every index from 1 to 27 has a case.
			case 60: {
				switch (languageIndex) {
				case 1: {
					out = "хоче приєднатися до гри.";
					break;
				}
				case 2: {
					out = "хацеў бы далучыцца да гульні.";
					break;
				}
				case 3: {
					out = "ойын үшін қосылуға өткім келеді.";
					break;
				}
				case 4: {
					out = "chce připojit ke hře.";
					break;
				}
				case 5: {
					out = "želi pridružiti u igri.";
					break;
				}
				case 6: {
					out = "ønsker at deltage i et spil.";
					break;
				}
				case 7: {
					out = "tahab liituda mängu.";
					break;
				}
				case 8: {
					out = "haluaa liittyä peliin.";
					break;
				}
				case 9: {
					out = "veut se joindre à un match.";
					break;
				}
				case 10: {
					out = "will für ein spiel beitreten.";
					break;
				}
				case 11: {
					out = "επιθυμεί να εντάχθει για ένα παιχνίδι.";
					break;
				}
				case 12: {
					out = "csatlakozni akar egy játékot.";
					break;
				}
				case 13: {
					out = "vill ganga fyrir leik.";
					break;
				}
				case 14: {
					out = "vuole unirsi per un gioco.";
					break;
				}
				case 15: {
					out = "vēlas pievienoties par spēli.";
					break;
				}
				case 16: {
					out = "nori prisijungti į žaidimą.";
					break;
				}
				case 17: {
					out = "wil om mee te doen voor een spel.";
					break;
				}
				case 18: {
					out = "chce dołączyć do gry.";
					break;
				}
				case 19: {
					out = "quer participar de um jogo.";
					break;
				}
				case 20: {
					out = "chce pripojiť k hre.";
					break;
				}
				case 21: {
					out = "quiere unirse para un juego.";
					break;
				}
				case 22: {
					out = "vill ansluta sig till ett spel.";
					break;
				}
				case 23: {
					out = "ต้องการเข้าร่วมสำหรับการเล่นเกม";
					break;
				}
				case 24: {
					out = "хочет присоединиться к игре.";
					break;
				}
				case 25: {
					out = "想加入一个游戏";
					break;
				}
				case 26: {
					out = "ゲームに参加したい";
					break;
				}
				case 27: {
					out = "게임에 참여하고 싶다.";
					break;
				}
				default: {
					out = "would like to join for a game.";
				}
				}
				break;
			}
			// Key 61, English Reject. Every index from 1 to 27 has a case.
			case 61: {
				switch (languageIndex) {
				case 1: {
					out = "Відхилити";
					break;
				}
				case 2: {
					out = "Адхіліць";
					break;
				}
				case 3: {
					out = "Қабылдамау";
					break;
				}
				case 4: {
					out = "Odmítnout";
					break;
				}
				case 5: {
					out = "Odbiti";
					break;
				}
				case 6: {
					out = "Afvise";
					break;
				}
				case 7: {
					out = "Keeldu";
					break;
				}
				case 8: {
					out = "Hylätä";
					break;
				}
				case 9: {
					out = "Rejeter";
					break;
				}
				case 10: {
					out = "Ablehnen";
					break;
				}
				case 11: {
					out = "Απορρίπτω";
					break;
				}
				case 12: {
					out = "Elutasít";
					break;
				}
				case 13: {
					out = "Hafna";
					break;
				}
				case 14: {
					out = "Rifiutare";
					break;
				}
				case 15: {
					out = "Noraidīt";
					break;
				}
				case 16: {
					out = "Atmesti";
					break;
				}
				case 17: {
					out = "Weigeren";
					break;
				}
				case 18: {
					out = "Odrzucać";
					break;
				}
				case 19: {
					out = "Rejeitar";
					break;
				}
				case 20: {
					out = "Odmietnuť";
					break;
				}
				case 21: {
					out = "Rechazar";
					break;
				}
				case 22: {
					out = "Avvisa";
					break;
				}
				case 23: {
					out = "ปฏิเสธ";
					break;
				}
				case 24: {
					out = "Отклонить";
					break;
				}
				case 25: {
					out = "拒绝";
					break;
				}
				case 26: {
					out = "拒否する";
					break;
				}
				case 27: {
					out = "받지 않다";
					break;
				}
				default: {
					out = "Reject";
				}
				}
				break;
			}
			// Key 62, English Rejected. Every index from 1 to 27 has a case, and the default is
			// reached only for index 0 and out-of-range values.
			case 62: {
				switch (languageIndex) {
				case 1: {
					out = "Відхилено";
					break;
				}
				case 2: {
					out = "Адхілена";
					break;
				}
				case 3: {
					out = "Қабылданбаған";
					break;
				}
				case 4: {
					out = "Odmítnuta";
					break;
				}
				case 5: {
					out = "Odbijen";
					break;
				}
				case 6: {
					out = "Afvist";
					break;
				}
				case 7: {
					out = "Tagasi";
					break;
				}
				case 8: {
					out = "Ôfwiisd";
					break;
				}
				case 9: {
					out = "Rejeté";
					break;
				}
				case 10: {
					out = "Abgelehnt";
					break;
				}
				case 11: {
					out = "Απορρίφθηκε";
					break;
				}
				case 12: {
					out = "Elutasították";
					break;
				}
				case 13: {
					out = "Hafnað";
					break;
				}
				case 14: {
					out = "Respinto";
					break;
				}
				case 15: {
					out = "Noraidīts";
					break;
				}
				case 16: {
					out = "Atstumtas";
					break;
				}
				case 17: {
					out = "Verworpen";
					break;
				}
				case 18: {
					out = "Odrzucone";
					break;
				}
				case 19: {
					out = "Rejeitado";
					break;
				}
				case 20: {
					out = "Odmietnutá";
					break;
				}
				case 21: {
					out = "Rechazado";
					break;
				}
				case 22: {
					out = "Avvisade";
					break;
				}
				case 23: {
					out = "ปฏิเสธ";
					break;
				}
				case 24: {
					out = "Отклонено";
					break;
				}
				case 25: {
					out = "拒绝";
					break;
				}
				case 26: {
					out = "拒否されました";
					break;
				}
				case 27: {
					out = "거절 됨";
					break;
				}
				default: {
					out = "Rejected";
				}
				}
				break;
			}
			// Key 63, English Gender:, a field label that ends with a colon in the English
			// version. Every index from 1 to 27 has a case.
			case 63: {
				switch (languageIndex) {
				case 1: {
					out = "Стать:";
					break;
				}
				case 2: {
					out = "Падлогу:";
					break;
				}
				case 3: {
					out = "Гендерлік:";
					break;
				}
				case 4: {
					out = "Pohlaví:";
					break;
				}
				case 5: {
					out = "Spol:";
					break;
				}
				case 6: {
					out = "Køn:";
					break;
				}
				case 7: {
					out = "Sugu:";
					break;
				}
				case 8: {
					out = "Geslacht:";
					break;
				}
				case 9: {
					out = "Le genre:";
					break;
				}
				case 10: {
					out = "Geschlecht:";
					break;
				}
				case 11: {
					out = "Γένος:";
					break;
				}
				case 12: {
					out = "Nem:";
					break;
				}
				case 13: {
					out = "Kyn:";
					break;
				}
				case 14: {
					out = "Genere:";
					break;
				}
				case 15: {
					out = "Dzimums:";
					break;
				}
				case 16: {
					out = "Lytis:";
					break;
				}
				case 17: {
					out = "Geslacht:";
					break;
				}
				case 18: {
					out = "Płeć:";
					break;
				}
				case 19: {
					out = "Gênero:";
					break;
				}
				case 20: {
					out = "Rod:";
					break;
				}
				case 21: {
					out = "Género:";
					break;
				}
				case 22: {
					out = "Kön:";
					break;
				}
				case 23: {
					out = "เพศ";
					break;
				}
				case 24: {
					out = "Пол:";
					break;
				}
				case 25: {
					out = "性别";
					break;
				}
				case 26: {
					out = "性別";
					break;
				}
				case 27: {
					out = "성별";
					break;
				}
				default: {
					out = "Gender:";
				}
				}
				break;
			}
			// Key 64, a two-part message: a heading, a blank line written as two CR-LF pairs, and
			// then a sentence asking for a restart. Every index from 1 to 27 has a case.
			case 64: {
				switch (languageIndex) {
				case 1: {
					out = "Сервер:\r\n\r\n" +
							"Це пристрій не достатньо швидкий. Будь ласка, перезавантажте його.";
					break;
				}
				case 2: {
					out = "Сервер:\r\n\r\n" +
							"Гэта прылада не дастаткова хутка. Калі ласка, перазагрузіце яго.";
					break;
				}
				case 3: {
					out = "Сервер:\r\n\r\n" +
							"Бұл құрылғы жеткілікті тез емес. , Оны қайта іске қосыңыз.";
					break;
				}
				case 4: {
					out = "Server:\r\n\r\n" +
							"Toto zařízení není dostatečně rychlý. Prosím, restartujte jej.";
					break;
				}
				case 5: {
					out = "Poslužitelja:\r\n\r\n" +
							"Ovaj uređaj nije dovoljno brzo. Molimo, ponovo ga.";
					break;
				}
				case 6: {
					out = "Server:\r\n\r\n" +
							"Denne enhed er ikke hurtigt nok. Please, genstarte den.";
					break;
				}
				case 7: {
					out = "Server:\r\n\r\n" +
							"See seade ei ole piisavalt kiire. Palun taaskäivitage see.";
					break;
				}
				case 8: {
					out = "Palvelimelle:\r\n\r\n" +
							"Tämä laite ei ole tarpeeksi nopea. Ole hyvä, käynnistä se.";
					break;
				}
				case 9: {
					out = "Serveur:\r\n\r\n" +
							"Cet appareil n'est pas assez rapide. Veuillez le redémarrer.";
					break;
				}
				case 10: {
					out = "Server:\r\n\r\n" +
							"Dieses Gerät ist nicht schnell genug. Bitte starten Sie es neu.";
					break;
				}
				case 11: {
					out = "Υπηρέτης:\r\n\r\n" +
							"Αυτή η συσκευή δεν είναι αρκετά γρήγορη. Παρακαλώ, κάντε επανεκκίνηση.";
					break;
				}
				case 12: {
					out = "Szerver:\r\n\r\n" +
							"Ez az eszköz nem elég gyors. Kérjük, indítsa újra.";
					break;
				}
				case 13: {
					out = "Miðlara:\r\n\r\n" +
							"Þetta tæki er ekki nógu hratt. Vinsamlegast ræsa hana.";
					break;
				}
				case 14: {
					out = "Server:\r\n\r\n" +
							"Questo dispositivo non è abbastanza veloce. Si prega, riavviarlo.";
					break;
				}
				case 15: {
					out = "Server:\r\n\r\n" +
							"Šī ierīce nav pietiekami ātri. Lūdzu, restartējiet to.";
					break;
				}
				case 16: {
					out = "Serveris:\r\n\r\n" +
							"Šis prietaisas yra ne pakankamai greitai. Prašome, paleiskite ją iš naujo.";
					break;
				}
				case 17: {
					out = "Server:\r\n\r\n" +
							"Dit apparaat is niet snel genoeg. Gelieve, opnieuw starten.";
					break;
				}
				case 18: {
					out = "Serwer:\r\n\r\n" +
							"To urządzenie nie jest wystarczająco szybkie. Proszę, zrestartuj go.";
					break;
				}
				case 19: {
					out = "Servidor:\r\n\r\n" +
							"Este dispositivo não é rápido o suficiente. Por favor, reinicie-o.";
					break;
				}
				case 20: {
					out = "Server:\r\n\r\n" +
							"Toto zariadenie nie je dostatočne rýchly. Prosím, reštartujte ho.";
					break;
				}
				case 21: {
					out = "Servidor:\r\n\r\n" +
							"Este dispositivo no es lo suficientemente rápido. Por favor, reinícielo.";
					break;
				}
				case 22: {
					out = "Server:\r\n\r\n" +
							"Denna enhet är inte snabb nog. Vänligen, starta om den.";
					break;
				}
				case 23: {
					out = "เซิร์ฟเวอร์\r\n\r\n" +
							"อุปกรณ์นี้ไม่เร็วพอ โปรดเริ่มต้นใหม่";
					break;
				}
				case 24: {
					out = "Сервер:\r\n\r\n" +
							"Это устройство работает недостаточно быстро. Пожалуйста, перезапустите его.";
					break;
				}
				case 25: {
					out = "服务器\r\n\r\n" +
							"这个设备还不够快。 请重新启动";
					break;
				}
				case 26: {
					out = "サーバ\r\n\r\n" +
							"このデバイスは十分に高速ではありません。 再起動してください";
					break;
				}
				case 27: {
					out = "섬기는 사람\r\n\r\n" +
							"이 장치는 충분히 빠르지 않습니다. 다시 시작하십시오";
					break;
				}
				default: {
					out = "Server:\r\n\r\n" +
							"This device is not fast enough. Please, restart it.";
				}
				}
				break;
			}
			// Handles any key outside 1 to 65, for example 0, -1 or 66. It reports the key with
			// tag La_G and a text from String.format. Locale.US keeps the digits in plain ASCII
			// whatever the device locale. The first number is languageIndex and the second is key,
			// so languageIndex 2 with key 70 gives la_2_ind_70.
			default:
				NetworkHub.reportDebug("La_G", String.format(Locale.US, "la_%d_ind_%d", languageIndex, key));
				// An unknown key yields the visible text Error rather than null or an empty
				// string, so callers can still display the result.
				out = "Error";
			}
		}
		catch (Throwable e) {
			// Any Throwable from the lookup is reported with tag L_G and its message, which may be
			// null for some exceptions. This includes a failure in key 40's application-name
			// fetch. The result is then set to Error, the same text as for an unknown key, so the
			// return value alone does not tell the two cases apart.
			NetworkHub.reportDebug("L_G", e.getMessage());
			out = "Error";
		}
		// The result is never null, because every path above assigns a string literal or a
		// concatenation, and concatenation always produces a string object.
		return out;
	}
}
