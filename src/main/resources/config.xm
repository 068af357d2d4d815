{"vconfig":"1","item":[
{"refcode":"NC01","link_update":"","id":1,"version":"1.0","title":"Nhạc chuông","url":"http://app.example/api?data=","icon":"","iconUrl":"","iconSmall":"","iconSmallUrl":"","type":"MP3","active":1,"featureUrl":"","forceColor":"0","backColor":"16777215"}
]}
