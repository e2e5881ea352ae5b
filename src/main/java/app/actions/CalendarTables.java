/*
 * Supplies the lookup data for entering a birth date and place: month names to match in recognised
 * text, a region table, and city tables whose rows link to regions through country and region
 * codes. A city row gives its names, IANA zone id, latitude and longitude as decimal strings, ISO
 * country code and region code. Joining the last two with a dot forms the key in the second column
 * of regions, so Kazan's "RU" and "73" give "RU.73", Tatarstan. The arrays are final references,
 * but their elements can still be written, so readers must not change them in place.
 */
package app.actions;

public final class CalendarTables {
    // Cities: {names, zone id, lat, lng, country, region}; regions: {name, "CC.RC", Russian name}.
    public static final String[] monthNames = SolarTerms.monthNames;
    // Tried after monthNames on the recognised text with indexOf: stems that also catch the
    // nominative and prepositional forms ("январь", "январе"), none of them inside another month.
    public static final String[] monthNamesAlt = {"", "январ", "феврал", "март", "апрел", "май",
            "июн", "июл", "август", "сентябр", "октябр", "ноябр", "декабр"};
    /**
     * The second column is the key a city row points to. The codes are text that keeps leading
     * zeros ("UA.07") and mixes forms ("GB.ENG", "US.NY", "NP.3"), so a key must be built by
     * joining the city's two columns unchanged, never by parsing them as numbers. Rows follow the
     * order of firstCityTable with one row per region, so Los Angeles and San Francisco both point
     * at the single "US.CA" row. The third column is the region's Russian name.
     */
    public static final String[][] regions = {
            {"Moscow", "RU.48", "Москва"},
            {"Saint Petersburg", "RU.66", "Санкт-Петербург"},
            {"Novosibirsk Oblast", "RU.53", "Новосибирская область"},
            {"Sverdlovsk Oblast", "RU.71", "Свердловская область"},
            {"Tatarstan", "RU.73", "Татарстан"},
            {"Nizhny Novgorod Oblast", "RU.51", "Нижегородская область"},
            {"Samara Oblast", "RU.65", "Самарская область"},
            {"Krasnoyarsk Krai", "RU.91", "Красноярский край"},
            {"Irkutsk Oblast", "RU.20", "Иркутская область"},
            {"Primorsky Krai", "RU.59", "Приморский край"},
            {"Kaliningrad Oblast", "RU.23", "Калининградская область"},
            {"Kyiv", "UA.12", "Киев"},
            {"Kharkiv Oblast", "UA.07", "Харьковская область"},
            {"Odesa Oblast", "UA.17", "Одесская область"},
            {"Lviv Oblast", "UA.15", "Львовская область"},
            {"Minsk", "BY.04", "Минск"},
            {"Mogilev Region", "BY.06", "Могилёвская область"},
            {"Almaty", "KZ.02", "Алматы"},
            {"Astana", "KZ.05", "Астана"},
            {"Berlin", "DE.16", "Берлин"},
            {"Bavaria", "DE.02", "Бавария"},
            {"Île-de-France", "FR.11", "Иль-де-Франс"},
            {"England", "GB.ENG", "Англия"},
            {"Lazio", "IT.07", "Лацио"},
            {"Madrid", "ES.29", "Мадрид"},
            {"Masovia", "PL.78", "Мазовецкое воеводство"},
            {"Prague", "CZ.52", "Прага"},
            {"Vienna", "AT.09", "Вена"},
            {"Istanbul", "TR.34", "Стамбул"},
            {"Beijing", "CN.22", "Пекин"},
            {"Shanghai", "CN.23", "Шанхай"},
            {"Tokyo", "JP.40", "Токио"},
            {"Delhi", "IN.07", "Дели"},
            {"Maharashtra", "IN.16", "Махараштра"},
            {"Bagmati", "NP.3", "Багмати"},
            {"Tashkent", "UZ.13", "Ташкент"},
            {"Tehran", "IR.26", "Тегеран"},
            {"New York", "US.NY", "Нью-Йорк"},
            {"California", "US.CA", "Калифорния"},
            {"Illinois", "US.IL", "Иллинойс"},
            {"Ontario", "CA.08", "Онтарио"},
            {"Quebec", "CA.10", "Квебек"},
            {"Mexico City", "MX.09", "Мехико"},
            {"São Paulo", "BR.27", "Сан-Паулу"},
            {"Buenos Aires", "AR.07", "Буэнос-Айрес"},
            {"Santiago Metropolitan", "CL.12", "Столичная область"},
            {"New South Wales", "AU.02", "Новый Южный Уэльс"},
    };
    /**
     * Zero-length, so any loop over it runs no iterations and adds no regions.
     */
    public static final String[][] extraRegions = new String[0][];
    /**
     * The first name in every row is the Russian one, followed by English spellings and variants
     * ("Киев,Kyiv,Kiev", "Сан-Паулу,São Paulo,Sao Paulo"), so a matcher has to split the first
     * column on commas. Latitude is negative south of the equator and longitude negative west of
     * Greenwich, as for Sydney and London. Four decimals of a degree resolve to about 11 m of
     * latitude. Several cities share one zone id (Kazan and Nizhny Novgorod on Europe/Moscow,
     * Montreal on America/Toronto), so the zone column alone does not identify a city.
     */
    public static final String[][] firstCityTable = {
            {"Москва,Moscow", "Europe/Moscow", "55.7520", "37.6178", "RU", "48"},
            {"Санкт-Петербург,Saint Petersburg,St. Petersburg", "Europe/Moscow", "59.9386", "30.3141", "RU", "66"},
            {"Новосибирск,Novosibirsk", "Asia/Novosibirsk", "55.0226", "82.9317", "RU", "53"},
            {"Екатеринбург,Yekaterinburg", "Asia/Yekaterinburg", "56.8573", "60.6153", "RU", "71"},
            {"Казань,Kazan", "Europe/Moscow", "55.7887", "49.1221", "RU", "73"},
            {"Нижний Новгород,Nizhny Novgorod", "Europe/Moscow", "56.3287", "44.0020", "RU", "51"},
            {"Самара,Samara", "Europe/Samara", "53.2077", "50.1355", "RU", "65"},
            {"Красноярск,Krasnoyarsk", "Asia/Krasnoyarsk", "56.0374", "92.9314", "RU", "91"},
            {"Иркутск,Irkutsk", "Asia/Irkutsk", "52.2957", "104.2908", "RU", "20"},
            {"Владивосток,Vladivostok", "Asia/Vladivostok", "43.1056", "131.8735", "RU", "59"},
            {"Калининград,Kaliningrad", "Europe/Kaliningrad", "54.7064", "20.5110", "RU", "23"},
            {"Киев,Kyiv,Kiev", "Europe/Kyiv", "50.4547", "30.5238", "UA", "12"},
            {"Харьков,Kharkiv", "Europe/Kyiv", "49.9818", "36.2548", "UA", "07"},
            {"Одесса,Odesa,Odessa", "Europe/Kyiv", "46.4857", "30.7438", "UA", "17"},
            {"Львов,Lviv", "Europe/Kyiv", "49.8383", "24.0232", "UA", "15"},
            {"Минск,Minsk", "Europe/Minsk", "53.9002", "27.5665", "BY", "04"},
            {"Могилёв,Могилев,Mogilev", "Europe/Minsk", "53.9088", "30.3404", "BY", "06"},
            {"Алматы,Алма-Ата,Almaty", "Asia/Almaty", "43.2525", "76.9115", "KZ", "02"},
            {"Астана,Astana", "Asia/Almaty", "51.1801", "71.4460", "KZ", "05"},
            {"Берлин,Berlin", "Europe/Berlin", "52.5244", "13.4105", "DE", "16"},
            {"Мюнхен,Munich", "Europe/Berlin", "48.1374", "11.5755", "DE", "02"},
            {"Париж,Paris", "Europe/Paris", "48.8534", "2.3488", "FR", "11"},
            {"Лондон,London", "Europe/London", "51.5085", "-0.1257", "GB", "ENG"},
            {"Рим,Rome", "Europe/Rome", "41.8919", "12.5113", "IT", "07"},
            {"Мадрид,Madrid", "Europe/Madrid", "40.4165", "-3.7026", "ES", "29"},
            {"Варшава,Warsaw", "Europe/Warsaw", "52.2298", "21.0118", "PL", "78"},
            {"Прага,Prague", "Europe/Prague", "50.0880", "14.4208", "CZ", "52"},
            {"Вена,Vienna", "Europe/Vienna", "48.2085", "16.3721", "AT", "09"},
            {"Стамбул,Istanbul", "Europe/Istanbul", "41.0138", "28.9497", "TR", "34"},
            {"Пекин,Beijing", "Asia/Shanghai", "39.9075", "116.3972", "CN", "22"},
            {"Шанхай,Shanghai", "Asia/Shanghai", "31.2222", "121.4581", "CN", "23"},
            {"Токио,Tokyo", "Asia/Tokyo", "35.6895", "139.6917", "JP", "40"},
            {"Нью-Дели,New Delhi", "Asia/Kolkata", "28.6214", "77.2148", "IN", "07"},
            {"Мумбаи,Mumbai", "Asia/Kolkata", "19.0728", "72.8826", "IN", "16"},
            {"Катманду,Kathmandu", "Asia/Kathmandu", "27.7017", "85.3206", "NP", "3"},
            {"Ташкент,Tashkent", "Asia/Tashkent", "41.2647", "69.2163", "UZ", "13"},
            {"Тегеран,Tehran", "Asia/Tehran", "35.6944", "51.4215", "IR", "26"},
            {"Нью-Йорк,New York", "America/New_York", "40.7143", "-74.0060", "US", "NY"},
            {"Лос-Анджелес,Los Angeles", "America/Los_Angeles", "34.0522", "-118.2437", "US", "CA"},
            {"Сан-Франциско,San Francisco", "America/Los_Angeles", "37.7749", "-122.4194", "US", "CA"},
            {"Чикаго,Chicago", "America/Chicago", "41.8500", "-87.6500", "US", "IL"},
            {"Торонто,Toronto", "America/Toronto", "43.7064", "-79.3986", "CA", "08"},
            {"Монреаль,Montreal", "America/Toronto", "45.5088", "-73.5878", "CA", "10"},
            {"Мехико,Mexico City", "America/Mexico_City", "19.4285", "-99.1277", "MX", "09"},
            {"Сан-Паулу,São Paulo,Sao Paulo", "America/Sao_Paulo", "-23.5475", "-46.6361", "BR", "27"},
            {"Буэнос-Айрес,Buenos Aires", "America/Argentina/Buenos_Aires", "-34.6131", "-58.3772", "AR", "07"},
            {"Сантьяго,Santiago", "America/Santiago", "-33.4569", "-70.6483", "CL", "12"},
            {"Сидней,Sydney", "Australia/Sydney", "-33.8678", "151.2073", "AU", "02"},
    };
    // Spare tables keep the search order of SearchTextWatcher; they hold no rows yet.
    public static final String[][] secondCityTable = new String[0][];
    /**
     * Like every spare table down to twentySeventhCityTable, it is zero-length, so firstCityTable
     * holds all the shipped cities. Rows added to any of them must keep the six-column layout of
     * firstCityTable to be read the same way.
     */
    public static final String[][] thirdCityTable = new String[0][];
    public static final String[][] fourthCityTable = new String[0][];
    public static final String[][] fifthCityTable = new String[0][];
    public static final String[][] sixthCityTable = new String[0][];
    public static final String[][] seventhCityTable = new String[0][];
    public static final String[][] eighthCityTable = new String[0][];
    public static final String[][] ninthCityTable = new String[0][];
    public static final String[][] tenthCityTable = new String[0][];
    public static final String[][] eleventhCityTable = new String[0][];
    public static final String[][] twelfthCityTable = new String[0][];
    public static final String[][] thirteenthCityTable = new String[0][];
    public static final String[][] fourteenthCityTable = new String[0][];
    public static final String[][] fifteenthCityTable = new String[0][];
    public static final String[][] sixteenthCityTable = new String[0][];
    public static final String[][] seventeenthCityTable = new String[0][];
    public static final String[][] eighteenthCityTable = new String[0][];
    public static final String[][] nineteenthCityTable = new String[0][];
    public static final String[][] twentiethCityTable = new String[0][];
    public static final String[][] twentyFirstCityTable = new String[0][];
    public static final String[][] twentySecondCityTable = new String[0][];
    public static final String[][] twentyThirdCityTable = new String[0][];
    public static final String[][] twentyFourthCityTable = new String[0][];
    public static final String[][] twentyFifthCityTable = new String[0][];
    public static final String[][] twentySixthCityTable = new String[0][];
    /**
     * Because these fields are final, none of them can be pointed at a filled array at run time.
     * Rows for them have to be written into this source.
     */
    public static final String[][] twentySeventhCityTable = new String[0][];
}
