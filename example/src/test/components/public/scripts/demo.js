Horn.Demo = Horn.extend({
    label : function (text) {
        return "[" + text + "]";
    }
});
