obletec.callBackClient('goBack','{"close":"true"}','');
